package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Set;

/**
 * A model whose parameter names are declared and revoked by name.
 */
public interface DeclaredParameters{

	public void declareParameter(String p);

	public void declareParameter(String p, DblMatrix v);

	public void revokeParameter(String p);

	/**
	 * The names declared and not since revoked.
	 */
	public Set getDeclaredParameters();
}
