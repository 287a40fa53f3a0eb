// Stand-in for the remote settings' fetch options; the stand-in fetch takes none.
package remoteconfig;

public class RemoteConfigSettings {

    public static class Builder {
        public RemoteConfigSettings build() {
            return new RemoteConfigSettings();
        }
    }
}
