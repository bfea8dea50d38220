/*
 * Contract for objects that need a setup step before use and a teardown step after.
 */
package com.telrara.base;

/**
 * Something that is set up before use and torn down after it.
 */
public interface Lifecycleable {

	public void init() throws Exception;

	public void destroy() throws Exception;
}
