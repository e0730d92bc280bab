// Stand-in for media3's volume-changed event, as ExoPlayer hands it to its listeners.
package unnamed;

public final class VolumeChangedEvent {

    public final float volume;

    public VolumeChangedEvent(float volume) {
        this.volume = volume;
    }
}
