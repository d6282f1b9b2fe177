package com.lordalor.snifflib.invprobs;

import java.util.Set;

/**
 * A model whose variable names are declared and revoked by name.
 */
public interface DeclaredVariables{

	public void declareVariable(String var);

	public void revokeVariable(String var);

	/**
	 * The variable names declared and not since revoked.
	 */
	public Set getDeclaredVariables();
}
