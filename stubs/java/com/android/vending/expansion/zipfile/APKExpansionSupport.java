/*
 * Stand-in for the APK expansion zip library (com.android.vending.expansion.zipfile): finds the
 * main and patch .obb files that Android keeps for this package and opens them with java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /**
     * Opens main.<mainVersion>.<package>.obb and patch.<patchVersion>.<package>.obb from the obb
     * folder; a version of 0 means none. Fails when neither file is there.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        List<File> files = new ArrayList<>();
        String packageName = context.getPackageName();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        if (mainVersion > 0) {
            files.add(new File(obbDir, "main." + mainVersion + "." + packageName + ".obb"));
        }
        if (patchVersion > 0) {
            files.add(new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb"));
        }
        files.removeIf(file -> !file.isFile());
        if (files.isEmpty()) {
            throw new FileNotFoundException("No expansion file in " + obbDir);
        }
        return new ZipResourceFile(files);
    }
}
