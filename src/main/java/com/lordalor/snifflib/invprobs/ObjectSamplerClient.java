package com.lordalor.snifflib.invprobs;

import java.util.HashMap;

/**An interface for an object implementing sampling methods that return objects from an ObjectSampler.  This is not simply any interface that
samples objects, this is the method that could/should be used to store references to sampled objects in a History object.
All objects freely sampled by one of these methods should implement a clone method.  Objects that generate sampled objects,
fit an implementation of this interface.
*/
public interface ObjectSamplerClient extends ObjectSampler
{
      /**
       * New samples, keyed by object name.
       */
      public HashMap getNewObjectSamples();

      public Object getNewObjectSample(String name);
      /**
       * Whether this client offers sampling for the named object.
       */
      public boolean offersObjectSamplingFor(String name);

      public void offerObjectSamplingFor(String name);
      public void revokeObjectSamplingFor(String name);

      public String[] getObjectSamplingOffered();
}
