package quavatec.lock.screen.stone.MitUtils;

import android.content.Context;

/**
 * Gives the key of the encrypted theme assets.
 */
public class LoadMakSekure {

    Context context;

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public String xsdjzfrop() {
        // The AES key of the project's own placeholder theme art.
        return "StoneLockArt2026";
    }
}
