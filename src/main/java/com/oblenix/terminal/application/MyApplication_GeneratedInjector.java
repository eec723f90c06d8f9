/*
 * Declares the call through which the root component injects MyApplication.
 */
package com.oblenix.terminal.application;

public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
