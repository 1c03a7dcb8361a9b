// Stand-in for the sectioned RecyclerView library: a section of the list, shown as its header row and then its children.
package com.intrusoft.sectionedrecyclerview;

import java.util.List;

public interface Section<C> {
    List<C> getChildItems();
}
