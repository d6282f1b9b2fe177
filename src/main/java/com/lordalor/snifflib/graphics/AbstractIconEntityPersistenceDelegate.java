/*
 * Tells XMLEncoder how to write an AbstractIconEntity. The instantiate method emits a constructor
 * call with the repository, icon server and name, and initialize then replays the name, location
 * and selection state as setter statements.
 */
package com.lordalor.snifflib.graphics;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

public class AbstractIconEntityPersistenceDelegate extends PersistenceDelegate{

    protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out){
       AbstractIconEntity m = (AbstractIconEntity) oldInstance;
       
       // The name is written again after construction, and the location goes out as two int
       // arguments taken from getX and getY.
       out.writeStatement(new Statement(oldInstance, "setName", new Object[]{m.getName()}));
       out.writeStatement(new Statement(oldInstance, "setLocation", new Object[]{m.getX(), m.getY()}));
       out.writeStatement(new Statement(oldInstance, "setIsSelected", new Object[]{m.getIsSelected()}));
    }
    
    protected Expression instantiate( Object oldInstance, Encoder out){
        AbstractIconEntity m = (AbstractIconEntity) oldInstance;
        // The runtime class of the entity needs a constructor that accepts these three values, in
        // this order.
        return new Expression(oldInstance,oldInstance.getClass(),"new", new Object[]{m.getRepository(), m.getIconServer(), m.getName()});
    }
}
