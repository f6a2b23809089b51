// Stand-in for the LayaAir runtime (an H5 game engine, not served): its log switch, which the game
// turns on and off through SdkHelper's SetLogState.
package layaair;

public class GameUtils {
    public static boolean log_state;
}
