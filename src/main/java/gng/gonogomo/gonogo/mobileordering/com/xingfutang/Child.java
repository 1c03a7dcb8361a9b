/*
 * Holds a name, modifiers and notes string set by the constructor; there are no setters, so after
 * that only same-package code can change them through the package-private fields.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

public class Child {
    String name;
    String modifiers;
    String notes;
    public Child(String name, String modifiers, String notes) {
        this.name = name;
        this.modifiers = modifiers;
        this.notes = notes;
    }
    public String getName() {
        return name;
    }
    public String getModifiers() {return modifiers;}
    public String getNotes() {return notes;}
}
