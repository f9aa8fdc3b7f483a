/*
 * Drives podcast playback end to end under Robolectric, starting from the Downloads screen.
 * downloads() stores the episodes in AppPreferences, starts LaunchActivity, opens MainActivity
 * with the intent it launched and adds DownloadsPodcastFragment, then returns the rows laid out.
 * play() taps a row and builds PodcastService from the recorded start intent itself, since
 * Robolectric only records a started service. It then steps the main looper until
 * MediaSessionConnection reports playing. Listens are read back from TestServer.server, and the
 * service built last is destroyed after each test.
 */
package com.melvetro.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.app
import com.melvetro.main.media.MediaSessionConnection
import com.melvetro.main.media.PodcastService
import com.melvetro.main.media.serviceInstance
import com.melvetro.main.models.PodcastEpisode
import com.melvetro.main.network.NetworkRepo
import com.melvetro.main.ui.home.ListenPodcastFragment
import com.melvetro.main.ui.launch.LaunchActivity
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.ui.podcast.DownloadsPodcastFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.api.ApiStubServer.Listen
import stubs.audio.PacedAudioTrack
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class MediaTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Holds the controller of the service play() built last; it stays null when no tap started a
     * service, and stopService() then does nothing.
     */
    private var service: ServiceController<PodcastService>? = null
    private lateinit var main: MainActivity
    private val state get() = MediaSessionConnection.playbackState.value?.state

    @After
    fun stopService() {
        service?.destroy()
    }

    // A 5-minute 8 kHz 8-bit mono WAV in the app's cache.
    private val audio by lazy {
        // One byte per sample at 8-bit mono: 8000 samples a second for 300 seconds is 2,400,000
        // bytes.
        val n = 8000 * 300
        val file = File(app.cacheDir, "episode.wav")
        // A 44-byte PCM WAV header. The RIFF size is 36 + n, the file size less 8. A 16-byte fmt
        // chunk follows with format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8
        // bits. Then comes the data chunk of n bytes, left as the zeros allocate() gives.
        file.writeBytes(
            ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + n)
                .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000)
                .putShort(1).putShort(8).put("data".toByteArray()).putInt(n).array()
        )
        Uri.fromFile(file).toString()
    }

    /**
     * The video flag is set exactly when a watch path is given, and the length of 1,800,000 ms is
     * what the row's time-left figures are taken against.
     */
    private fun episode(id: Int, isPrivate: Boolean = false, watchPath: String? = null) =
        PodcastEpisode("weekly", id, "Episode $id", "", "30:00", 1_800_000, "May $id", isPrivate, watchPath != null, watchPath, audio)

    // The rows of the Downloads screen over the main screen, opened from the launcher (as a guest unless logged in).
    private fun downloads(vararg episodes: PodcastEpisode): List<View> {
        AppPreferences.downloadedPodcasts = episodes.toList()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        launch.findViewById<View>(R.id.guest_button)?.performClick()
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        main.addFragment(DownloadsPodcastFragment())
        looper.idle()
        val list = main.findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // Runs the clock in steps, as the device's time passes; a slow machine takes longer for each step.
    private fun runUntil(done: () -> Boolean) = idleUntil(20_000) {
        looper.idleFor(Duration.ofMillis(10))
        done()
    }

    // Taps a row; the OS's part is to create the service it starts.
    private fun play(row: View) {
        row.performClick()
        // create() and startCommand(0, 1) run onCreate and onStartCommand. With no pending start
        // intent, the earlier controller is kept.
        shadowOf(app).nextStartedService?.let {
            service = Robolectric.buildService(PodcastService::class.java, it).create().startCommand(0, 1)
        }
        runUntil { state == STATE_PLAYING }
    }

    private fun listens(id: Int): List<Listen> {
        // Listens reach the server over HTTP from another thread. This waits up to idleUntil's 5 s
        // for the first listen with this id, so one sent later is not waited for.
        idleUntil { TestServer.server.listens.any { it.podcastId == id } }
        return TestServer.server.listens.filter { it.podcastId == id }
    }

    /**
     * False for both INVISIBLE and GONE.
     */
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun rowPlaysInTheBarUntilClosed() {
        val row = downloads(episode(1))[0]
        play(row)
        val bar = main.binding!!
        assertTrue(bar.topBarBottomSheet.isShown)
        assertEquals("Episode 1", bar.topBarTitle.text)
        assertEquals("May 1", bar.topBarSubtitle.text)
        // Comes from the WAV file's length, not from the episode's "30:00".
        assertEquals("5:00", bar.topBarDuration.text)
        // A guest's request carries no Authorization header, so the server records a null user id.
        assertEquals(listOf(Listen("weekly", 1, null)), listens(1))

        bar.topBarMediaButton.performClick()
        looper.idle()
        assertEquals(STATE_PAUSED, state)
        assertEquals(R.drawable.ic_play, shadowOf(bar.topBarMediaButton.drawable).createdFromResId)
        bar.topBarMediaButton.performClick()
        looper.idle()
        assertEquals(STATE_PLAYING, state)
        assertEquals(R.drawable.ic_pause, shadowOf(bar.topBarMediaButton.drawable).createdFromResId)

        bar.topBarBottomSheet.performClick()
        looper.idle()
        val listen = main.supportFragmentManager.findFragmentByTag(ListenPodcastFragment::class.java.canonicalName)!!
        assertEquals("Episode 1", listen.requireView().findViewById<TextView>(R.id.title).text)
        val position = listen.requireView().findViewById<TextView>(R.id.position)
        runUntil { "${position.text}" >= "0:01" } // goes on while playing (a tick a second may pass 0:01 by)

        bar.topBarClose.performClick()
        looper.idle()
        assertEquals(STATE_NONE, state)
        assertEquals(View.GONE, bar.topBarBottomSheet.visibility)

        // The system stops the background service while it plays: the bar goes, a tap starts it again.
        play(row)
        // Destroying the controller acts as the system stopping the service. The bar must hide
        // without a close tap, and the next play() builds a fresh service from the new start
        // intent.
        service!!.destroy()
        looper.idle()
        assertEquals(View.GONE, bar.topBarBottomSheet.visibility)
        play(row)
        assertTrue(bar.topBarBottomSheet.isShown)
    }

    @Test
    fun playingAgainGoesOnFromTheStoredPosition() {
        val row = downloads(episode(5))[0]
        play(row)
        runUntil { serviceInstance!!.exoPlayer.currentPosition > 0 }
        main.binding!!.topBarClose.performClick()
        looper.idle()
        val stored = AppPreferences.getStartTimePodcastMillis(episode(5).podcastIds())
        assertTrue(stored > 0)
        row.performClick()
        // Checked with no looper idle, so the tap must seek to the stored position before it
        // returns.
        assertEquals(stored, serviceInstance!!.exoPlayer.currentPosition)
    }

    @Test
    fun privateEpisodePlaysOnlyWhenLoggedIn() {
        downloads(episode(2, isPrivate = true))[0].performClick()
        looper.idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(shadowOf(app).nextStartedService)

        val login = runBlocking { NetworkRepo.networkApi.login("ann@example.com", "secret") }
        // The user in the login response has a null token, so the returned token is copied into it
        // before it is stored.
        AppPreferences.login = login.user.copy(token = login.token)
        play(downloads(episode(2, isPrivate = true))[0])
        assertEquals(listOf(Listen("weekly", 2, 7)), listens(2))
    }

    @Test
    fun rowShowsTimeLeftAndWatch() {
        // Worked case: 600,000 of 1,800,000 ms played leaves 1,200,000 ms, shown as "20 min left",
        // and 600,000 / 1,800,000 fills 33 percent of the progress bar.
        AppPreferences.setStartTimePodcastMillis(episode(3).podcastIds(), 600_000)
        AppPreferences.setStartTimePodcastMillis(episode(4).podcastIds(), 60_000)
        val link = "https://news-site.example/groups/5/video"
        val (row, short) = downloads(episode(3, watchPath = link), episode(4))
        assertTrue(shown(row, R.id.min_left) && shown(row, R.id.time_progress))
        assertEquals("20 min left", row.findViewById<TextView>(R.id.min_left).text)
        assertEquals(33, row.findViewById<ProgressBar>(R.id.time_progress).progress)
        assertTrue(!shown(short, R.id.min_left) && !shown(short, R.id.time_progress) && !shown(short, R.id.watch))
        // the row without video recycled for the one with video
        val list = main.findViewById<RecyclerView>(R.id.recyclerview)!!
        // Binding position 0's video episode onto the holder last bound to the row without video
        // must still set the watch icon.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(short), 0)
        assertEquals(R.drawable.ic_play, shadowOf(short.findViewById<ImageView>(R.id.watch).drawable).createdFromResId)

        row.findViewById<View>(R.id.watch).performClick()
        looper.idle()
        fun webViews(v: View): List<WebView> =
            if (v is WebView) listOf(v) else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { webViews((v as ViewGroup).getChildAt(it)) }
        assertEquals(2, main.binding!!.viewpager.currentItem)
        assertTrue(webViews(main.window.decorView).any { shadowOf(it).lastLoadedUrl == "$link?appView=android" })
    }
}
