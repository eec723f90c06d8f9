package com.oblenix.terminal.service;

/**
 * Implemented by ServiceC. CheckAliveService has no injected fields, so injecting it does nothing.
 */
public interface CheckAliveService_GeneratedInjector {
  void injectCheckAliveService(CheckAliveService checkAliveService);
}
