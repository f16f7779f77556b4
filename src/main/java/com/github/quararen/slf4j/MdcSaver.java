package com.github.quararen.slf4j;

import com.github.quararen.Saver;

import java.util.Map;

import org.slf4j.MDC;

public class MdcSaver implements Saver {
  // Captures the current MDC; the returned restorer clears the MDC if it was empty at capture time.
  @Override
  public Runnable save() {
    Map<String, String> map = MDC.getCopyOfContextMap();
    if (map == null) {
      return MDC::clear;
    }
    // Restoring replaces the whole context, so keys added after capture are dropped.
    return () -> MDC.setContextMap(map);
  }
}
