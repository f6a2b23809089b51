/*
 * One entry point, start, which each network task uses to send its request.
 */
package com.ixdator.sy.task;

public interface BaseTask {
	public void start();

}
