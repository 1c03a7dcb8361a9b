/*
 * One group of a sectioned recycler view. It holds its child rows plus a title, a location string
 * and an index. Sorting a list of these puts higher indexes first.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import com.intrusoft.sectionedrecyclerview.Section;

import java.util.List;

/**
 * A section of the sectioned recycler view, holding its child items
 */

public class SectionHeader implements Section<Child>,Comparable<SectionHeader>{
    List<Child> childList;
    String sectionText, sectionLocation;
    int index;

    public SectionHeader(List<Child> childList,
                         String sectionText, String sectionLocation, int index) {
        this.childList = childList;
        this.sectionText = sectionText;
        this.sectionLocation = sectionLocation;
        this.index = index;
    }

    @Override
    public List<Child> getChildItems() {
        return childList;
    }

    public String getSectionText() {
        return sectionText;
    }
    public String getSectionLocation() {
        return sectionLocation;
    }

    @Override
    public int compareTo(SectionHeader object) {
        // Higher index sorts first: 5 against 3 gives -1. Equal indexes give 1.
        if(index > object.index)
            return -1;
        return 1;
    }
}
