/*
 * Stores keyset bytes as a Base64 string under a single preference key. The key lives in a named
 * preferences file, or in the app's default preferences when no file name is given. Both write
 * methods overwrite the same key and commit synchronously, and a failed commit becomes an
 * IOException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

public final class SharedPrefKeysetWriter implements KeysetSink {
    /**
     * One editor is created per writer and reused for every write.
     */
    public final SharedPreferences.Editor editor;
    public final String keysetName;

    public SharedPrefKeysetWriter(Context context, String keysetName, String prefFileName) {
        if (keysetName == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        this.keysetName = keysetName;
        // Uses the application context, so the writer does not hold on to a shorter-lived context
        // such as an Activity.
        Context appContext = context.getApplicationContext();
        if (prefFileName == null) {
            this.editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        } else {
            this.editor = appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        }
    }

    @Override
    public void writeKeyset(KeysetData keyset) throws IOException {
        // commit blocks until the data is written and returns false on failure. Because a keyset
        // and a bundle share keysetName, whichever is written last replaces the other.
        if (!this.editor.putString(this.keysetName, Base64Encoder.encode(keyset.toByteArray())).commit()) {
            throw new IOException("Failed to write to SharedPreferences");
        }
    }

    @Override
    public void writeBundle(KeysetBundle bundle) throws IOException {
        if (!this.editor.putString(this.keysetName, Base64Encoder.encode(bundle.toByteArray())).commit()) {
            throw new IOException("Failed to write to SharedPreferences");
        }
    }
}
