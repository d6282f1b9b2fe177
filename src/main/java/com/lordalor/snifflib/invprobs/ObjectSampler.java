package com.lordalor.snifflib.invprobs;

/**An interface for an object implementing sampling methods that return objects.  This is not simply any interface that
samples objects, this is the method that could/should be used to store references to sampled objects in a History object.
All objects freely sampled by one of these methods should implement a clone method.  Objects that generate sampled objects,
fit an implementation of this interface.
*/
public interface ObjectSampler
{       public void setObjectsToSample(String[] listofobjectnames);
      /**
       * The names currently marked for sampling.
       */
      public String[] getObjectsToSample();
      public void removeObjectToSample(String name);
      public void addObjectToSample(String name);
      public boolean isSamplingObject(String name);

}
