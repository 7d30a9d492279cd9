/*
 * Defines a closed set of four singleton markers. The private Kind constructor lets only the
 * nested classes extend it, and each of those builds its single INSTANCE in a static initializer
 * behind its own private constructor, so reference comparison identifies the kind.
 */
package scs.cooler;

public abstract class Kind {
	
  private Kind() {}
  
public static final class KindA extends Kind {
    public static final KindA INSTANCE;
    
    private KindA() { super(); }
    
    static {
        KindA kindA = new KindA();
        INSTANCE = kindA;
    }
}
	
public static final class KindB extends Kind {
    public static final KindB INSTANCE;
    
    private KindB() { super(); }
    
    static {
        KindB kindB = new KindB();
        INSTANCE = kindB;
    }
}
	
public static final class KindC extends Kind {
    public static final KindC INSTANCE;
    
    private KindC() { super(); }
    
    static {
        KindC kindC = new KindC();
        INSTANCE = kindC;
    }
}
	
public static final class KindD extends Kind {
    public static final KindD INSTANCE;
    
    private KindD() { super(); }
    
    static {
        KindD kindD = new KindD();
        INSTANCE = kindD;
    }
}

  }
