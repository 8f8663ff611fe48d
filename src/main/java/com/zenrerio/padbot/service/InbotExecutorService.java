/*
 * An eagerly built singleton that holds one fixed pool of ten threads. Every caller of
 * getExecutorService gets the same pool, and nothing here shuts it down.
 */
package com.zenrerio.padbot.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InbotExecutorService {
	
	private static InbotExecutorService instance = new InbotExecutorService();

	private ExecutorService executorService = null;

	private InbotExecutorService() {
		executorService = Executors.newFixedThreadPool(10);
	}

	public static InbotExecutorService getInstance() {
		return instance;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	
}
