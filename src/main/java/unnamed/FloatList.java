/*
 * Random-access list whose subclasses must also accept a float weight.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

public abstract class FloatList extends AbstractList implements RandomAccess, Container {

    public abstract void setWeight(float weight);
}
