/*
 * Declares the call through which a component injects fields into MainActivity.
 */
package com.oblenix.terminal;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
