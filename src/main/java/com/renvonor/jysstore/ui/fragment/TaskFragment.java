package com.renvonor.jysstore.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the task list tabs; TaskActivity hands the type chosen in its menu to the tab on screen.
 */
public abstract class TaskFragment extends Fragment {

    public abstract void onTypeChange(int type);
}
