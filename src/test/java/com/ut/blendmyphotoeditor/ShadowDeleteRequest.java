/*
 * Robolectric shadow that stands in for MediaStore.createDeleteRequest in tests. It appends every
 * requested uri to the static list and returns a real PendingIntent for a plain delete action, so
 * code under test can launch it. Because the list is static and only ever added to, entries carry
 * over between tests unless a test clears it.
 */
package com.ut.blendmyphotoeditor;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The system's delete request, missing in Robolectric's media provider; keeps the uris asked. */
@Implements(MediaStore.class)
public class ShadowDeleteRequest extends ShadowMediaStore {
    public static final List<Uri> asked = new ArrayList<>();

    @Implementation
    protected static PendingIntent createDeleteRequest(ContentResolver resolver, Collection<Uri> uris) {
        asked.addAll(uris);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android releases. With request
        // code 0 and an equal intent, repeated calls can return the same PendingIntent.
        return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("android.intent.action.DELETE"), PendingIntent.FLAG_IMMUTABLE);
    }
}
