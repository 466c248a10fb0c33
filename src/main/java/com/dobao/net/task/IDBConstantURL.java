package com.dobao.net.task;

/** Marker for classes that make network requests. */
public interface IDBConstantURL {
}
