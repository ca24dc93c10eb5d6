/*
 * A section header in the adapter's flat data list. It holds a display name, an expansion flag, an
 * optional action string and two int resource values for a left label and a right edit control.
 * The convenience constructors pass -1 for any resource value they are not given. Equality and
 * hashing use only the name and the expansion flag.
 */
package com.brinevik.mobile.ytui.adapter.expandrecycle;

/**
 * Class representing a section of items in a {@link SectionedExpandableGridAdapter}
 */
public class Section {

    private final String name;

    public String action;

    public boolean isExpanded;

    public int leftLableRes;

    public int rightEditRes;

    /**
     * Unlike the other constructors, this one leaves leftLableRes and rightEditRes at 0 rather
     * than -1, and leaves action null.
     */
    public Section(String name) {
        this.name = name;
    }

    public Section(String name, int leftLableRes, String action, int rightEditRes) {
        this.name = name;
        this.action = action;
        this.leftLableRes = leftLableRes;
        this.rightEditRes = rightEditRes;
    }

    public Section(String name, int leftLableRes) {
        this(name, leftLableRes, null, -1);
    }

    public Section(String name, String action) {
        this(name, -1, action, -1);
    }

    public Section(String name, int leftLableRes, String action) {
        this(name, leftLableRes, action, -1);
    }

    public Section(String name, String action, int rightEditRes) {
        this(name, -1, action, rightEditRes);
    }

    /**
     * Action and both resource values are ignored, so two sections with the same name and
     * expansion state are equal. Toggling isExpanded changes the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o != null && getClass() == o.getClass()) {

            Section section = (Section) o;

            if (isExpanded != section.isExpanded) return false;
            return name != null ? name.equals(section.name) : section.name == null;

        }
        return false;
    }

    public String getAction() {
        return action;
    }

    public int getLeftLableRes() {
        return leftLableRes;
    }

    public String getName() {
        return name;
    }

    public int getRightEditRes() {
        return rightEditRes;
    }

    /**
     * Hashes the same two fields that equals compares. For example, name "A" (hash 65) expanded
     * gives 31*65+1 = 2016. Because isExpanded is mutable and part of the hash, flipping it while
     * the section sits in a hash-based collection moves its bucket.
     */
    @Override
    public int hashCode() {
        int result;
        result = 31 * (name != null ? name.hashCode() : 0) + (isExpanded ? 1 : 0);
        return result;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLeftLableRes(int leftLableRes) {
        this.leftLableRes = leftLableRes;
    }

    public void setRightEditRes(int rightEditRes) {
        this.rightEditRes = rightEditRes;
    }
}
