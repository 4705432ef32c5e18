/*
 * Three shared int arrays of attribute ids, each in ascending order; final fixes the array
 * references, not their elements.
 */
package app.resources;

/**
 * Attribute ID sets.
 */
public final class AttrSets { 
    

    public static final int [] firstAttrSet = { 2130969513, 2130969514 };
    

    public static final int [] secondAttrSet = { 2130968670, 2130968671, 2130969530, 2130969531 };
    

    public static final int [] thirdAttrSet = { 2130968672, 2130969315, 2130969316, 2130969532 };
    
}
