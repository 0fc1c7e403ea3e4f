package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse (com.zhihu.matisse, not served by the registry): starts the picker for a
 * result and reads the picked items from that result.
 */
public class Matisse {

    final Activity activity;
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(new Matisse(activity, null));
    }

    public static SelectionCreator from(Fragment fragment) {
        return new SelectionCreator(new Matisse(fragment.requireActivity(), fragment));
    }

    /**
     * Gives an empty list when the extra is missing; Matisse returns the extra as it is, null
     * included, for uris and paths alike.
     */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<>() : uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<>() : paths;
    }
}
