/*
 * One operation that produces a solver's next OdeUpdate; it can fail with
 * SnifflibIntegrationException.
 */
package com.lordalor.snifflib.integration;

public interface OdeUpdater
{
	public OdeUpdate update()  throws SnifflibIntegrationException;
}
