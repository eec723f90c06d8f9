package com.oblenix.terminal.service;

/**
 * Implemented by ServiceC, which injects MyService's fields.
 */
public interface MyService_GeneratedInjector {
  void injectMyService(MyService myService);
}
