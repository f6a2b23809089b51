// Stand-in for the LayaAir runtime's engine (an H5 game engine, not served): the game activity
// creates it and shows its view, a plain view here with no game running in it; it answers the
// device's language.
package layaair.game.conch;

import android.app.Activity;
import android.view.View;

public class LayaConch5 {
    private static LayaConch5 instance;
    private final Activity activity;
    private final View gameView;

    public LayaConch5(Activity activity) {
        this.activity = activity;
        this.gameView = new View(activity);
        instance = this;
    }

    public static LayaConch5 GetInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getGameView() {
        return gameView;
    }

    /** The device's language, e.g. "zh" or "en". */
    public String getLanguage() {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
