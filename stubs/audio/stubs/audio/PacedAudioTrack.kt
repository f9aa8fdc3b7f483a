package stubs.audio

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer

/**
 * Stand-in for the device's audio output, which Robolectric lacks: its own AudioTrack takes all
 * audio written as played at once, so a player runs through a whole episode in bursts. This one
 * plays at the track's sample rate by the clock that Robolectric's looper advances, and accepts
 * no more than its buffer holds. A test names it in @Config(shadows = ...).
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMillis = 0L
    private var startedAt = -1L

    private fun millis() = playedMillis + if (startedAt < 0) 0 else SystemClock.uptimeMillis() - startedAt

    @Implementation
    override fun getPlaybackHeadPosition() =
        minOf(super.getPlaybackHeadPosition().toLong(), millis() * track.sampleRate / 1000).toInt()

    @Implementation
    override fun play() {
        super.play()
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun pause() {
        playedMillis = millis()
        startedAt = -1
        Shadow.directlyOn<Any?, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMillis = 0
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis()
    }

    // 16-bit PCM frames: what is queued may not pass the buffer's size.
    @Implementation
    override fun native_write_native_bytes(buffer: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int {
        val frameBytes = 2 * track.channelCount
        val free = native_get_buffer_size_frames() - (super.getPlaybackHeadPosition() - getPlaybackHeadPosition())
        return super.native_write_native_bytes(buffer, position, minOf(size, free * frameBytes).coerceAtLeast(0), format, blocking)
    }
}
