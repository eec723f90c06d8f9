/*
 * Empty class with no members, fields or behaviour of its own.
 */
package com.oblenix.terminal.application;

public final class MyApplication_ComponentTreeDeps {
}
