package com.caldara.tapwrench.blogs;

import java.util.Date;

/**
 * What BlogsAdapter asks of the screen whose posts it lists.
 */
public interface IPostListListener {

    int itemCount();

    boolean isShowDate();

    boolean hasImageForItemAtPosition(int index);

    String imageForItemAtPosition(int index);

    String titleForItemAtPosition(int index);

    String descriptionForItemAtPosition(int index);

    Date dateForItemAtPosition(int index);

    void onSelectItemPressed(int index);
}
