/*
 * End-to-end tests of face handling against the test server. A full sync loads users and face
 * URLs, face tokens pushed into FacePassManager.faceTokenData become teacher and student
 * attendance records, and the periodic face job downloads, registers, drops or skips faces.
 * Earlier tests share the server's request history, so the helpers count requests per path and
 * each test compares counts taken before and after an action. The token constants link a served
 * face image to its user. NO_FACE is written before and after the recognition test, so no leftover
 * token produces a record in a later activity.
 */
package com.oblenix.terminal

import android.speech.tts.TextToSpeech
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.service.MyService
import com.oblenix.terminal.service.getAllData
import com.oblenix.terminal.util.datastore.FailFaceManager
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.util.other.DataConstants
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * Runs a blocking repository call on the IO dispatcher and returns its result to the test thread.
 */
private fun <T> onIo(f: () -> T): T = runBlocking(Dispatchers.IO) { f() }
/**
 * Number of requests the server recorded for the path, or 0 if none arrived, so it can be used as
 * a before-and-after counter.
 */
private fun received(path: String) = TestEnv.server.received().getAsJsonArray(path)?.size() ?: 0
/**
 * The server URL of a user's face image; this same string is the key used by face storage,
 * FailFaceManager and DataConstants.getFacePath.
 */
private fun face(id: String) = "https://api.terminal.example/files/face-$id.png"

// the server's tokens: SHA-1 of the PNGs it serves for the teacher, a student and a parent
private const val TEACHER = "936f6dcd17c6da1c58494c35b8628a2f51e4f779"
private const val STUDENT = "f937983c6af791ec6d18b8fa51a8264b2b4b1f81"
private const val PARENT = "da1d8867c2511a516e3acff5ea072b37cbe4bb34"

// faceTokenData keeps its last value and hands it to every activity that observes it later: leave none that matches
private const val NO_FACE = "no-face"

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class])
class FaceJobsTest {
    @Before
    fun setUp() = TestEnv.start()

    /** MyService started, the server's data loaded by its full sync. */
    private fun syncedService(): ServiceController<MyService> {
        val controller = Robolectric.buildService(MyService::class.java).create().startCommand(0, 1)
        // The count is taken before getAllData, so only the up-all-data post that ends this sync
        // can satisfy the wait.
        val n = received("/tmn-data/up-all-data")
        controller.get().getAllData()
        assertTrue(TestEnv.waitFor { received("/tmn-data/up-all-data") > n })
        return controller
    }

    @Test
    fun recognisedFacesGiveRecordsAndReportIntervalHoldsRepeat() {
        File(TestEnv.serialDir, "ttyS1").createNewFile() // the gate of the server's config
        // The service is destroyed right after syncing, and the synced rows stay in the database
        // for the activity built below.
        syncedService().destroy()
        // Set before the activity starts observing, so the first value its observer receives
        // matches no user.
        FacePassManager.faceTokenData.value = NO_FACE
        // Cleared so that no token seen in an earlier test counts as already recorded within the
        // minute.
        MyApplication.attListOneMinuteMap.clear()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val repo = activity.allDataRepository
        // Binds the teacher's and the parent's face URLs to their tokens, so those tokens resolve
        // to users.
        onIo { repo.upFaceToken(face("t-1001"), TEACHER, ""); repo.upFaceToken(face("p-3001"), PARENT, "") }
        // Ids of the records that existed before the scans; newTea and newStu return only records
        // added after this point.
        val oldTea = onIo { repo.findAllTeacherAttList() }.map { it.id }
        val oldStu = onIo { repo.findAllStudentAttList() }.map { it.id }
        val tokens = listOf(TEACHER, STUDENT, PARENT)
        tokens.forEach { FacePassManager.faceTokenData.value = it }
        fun newTea() = onIo { repo.findAllTeacherAttList() }.filter { it.id !in oldTea }
        fun newStu() = onIo { repo.findAllStudentAttList() }.filter { it.id !in oldStu }
        assertTrue(TestEnv.waitFor {
            // The three tokens have to produce one teacher record and at least two student
            // records; the parent's token yields a record for student s-2003, as the repeat scan
            // below also shows.
            tokens.all { MyApplication.attListOneMinuteMap.containsKey(it) } && newTea().isNotEmpty() && newStu().size >= 2
        })
        // A photo path has six digits, the school id, then ten digits and .jpg, for example
        // /terminal/123456/school-001/1234567890.jpg.
        val photo = Regex("/terminal/\\d{6}/school-001/\\d{10}\\.jpg")
        val tea = newTea()
        val stu = newStu()
        assertEquals(setOf("t-1001"), tea.map { it.memberId }.toSet())
        assertEquals(setOf("s-2001", "s-2003"), stu.map { it.memberId }.toSet())
        assertTrue(tea.all { it.type == "2" && photo.matches(it.pic) } && stu.all { it.type == "2" && photo.matches(it.pic) })
        // Only s-2003's record, the one reached through the parent's face, carries a cardMemberId;
        // s-2001's record has an empty one.
        assertEquals(setOf("13800000001"), stu.filter { it.memberId == "s-2003" }.map { it.cardMemberId }.toSet())
        assertEquals(setOf(""), stu.filter { it.memberId == "s-2001" }.map { it.cardMemberId }.toSet())
        // the parent's face again within faceReportInterval (10 s): shown, but neither spoken nor saved
        val vm = activity.attendanceViewModel
        fun spoken() = tts.spokenTextList.count { it.startsWith("赵小刚") }
        // Spoken lines so far that start with the student's name; the repeat scan must not add to
        // this count.
        val said = spoken()
        assertTrue(said > 0)
        // Cleared first, so the wait below can only be met by a value that this repeat scan sets.
        vm.uiAttUser.value = null
        FacePassManager.faceTokenData.value = PARENT
        assertTrue(TestEnv.waitFor { vm.uiAttUser.value?.userId == "s-2003" })
        assertEquals(face("p-3001"), vm.uiAttUser.value?.pic)
        // The wait result is asserted false, so no new speech may appear during the whole second.
        assertFalse(TestEnv.waitFor(1000) { spoken() > said })
        // The number of new student records is unchanged, so the repeat was shown but not saved.
        assertEquals(stu.size, onIo { repo.findAllStudentAttList() }.count { it.id !in oldStu })
        // out of the minute, the teacher's face twice while the first scan still holds the screen (3 s): one record
        MyApplication.attListOneMinuteMap.remove(TEACHER)
        val teaBefore = newTea().size
        vm.faceAttendance(TEACHER)
        assertTrue(TestEnv.waitFor { newTea().size > teaBefore })
        vm.faceAttendance(TEACHER)
        // 1.5 seconds is within the 3-second screen hold, so the second call must not add another
        // record.
        assertFalse(TestEnv.waitFor(1500) { newTea().size > teaBefore + 1 })
        FacePassManager.faceTokenData.removeObservers(activity)
        FacePassManager.faceTokenData.value = NO_FACE
    }

    @Test
    fun faceSyncAddsStoresRemovesAndSkips() {
        // Start time of the service, so the wait below ends 65 seconds after start-up, just after
        // the face timer's first round at 60 seconds.
        val t0 = System.currentTimeMillis()
        val controller = syncedService()
        val repo = controller.get().allDataRepository
        try {
            FacePassManager.initConfig(controller.get()) // the step only an authorised device reaches
            val stray = File.createTempFile("stray", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            var strayToken = ""
            // Registers a face that belongs to no user in the engine; after the round, only the
            // teacher's and the student's tokens may remain.
            FacePassManager.addFace(stray.path, { strayToken = it }, {})
            assertTrue(strayToken in FacePassManager.findAllToken())
            onIo { repo.saveUserFace(UserFaceEntity(face("gone"), "gone-1")) } // a face no user has
            DataConstants.checkFaceDirPath()
            // Deleting the cached images of three users makes the job fetch them again; p-3001 is
            // also marked as failed below, so its image is skipped.
            listOf("t-1001", "s-2001", "p-3001").forEach { File(DataConstants.getFacePath(face(it))).delete() }
            File(DataConstants.getFacePath(face("s-2002"))).writeBytes(ByteArray(0)) // an image with no face
            FailFaceManager.put(face("p-3001"), "failed earlier")
            // the face timer's first round runs 60 s after the service starts and ends by posting up-all-data
            val n = received("/tmn-data/up-all-data")
            assertTrue(TestEnv.waitFor(65_000 - (System.currentTimeMillis() - t0)) { received("/tmn-data/up-all-data") > n })
            val stored = onIo { repo.findAllFaceList() }.associate { it.userId to it.faceToken }
            // Fetched faces get their server token, while the faceless image and the face marked
            // failed end with an empty token; gone-1 is absent because no user owns it.
            assertEquals(mapOf("t-1001" to TEACHER, "s-2001" to STUDENT, "s-2002" to "", "p-3001" to ""), stored)
            assertEquals(setOf(TEACHER, STUDENT), FacePassManager.findAllToken().toSet())
            assertTrue(File(DataConstants.getFacePath(face("t-1001"))).exists())
            assertFalse(FailFaceManager.get(face("s-2002")).isNullOrEmpty())
            // The image in which no face was found is deleted and recorded in FailFaceManager.
            assertFalse(File(DataConstants.getFacePath(face("s-2002"))).exists())
            assertFalse(File(DataConstants.getFacePath(face("p-3001"))).exists())
        } finally {
            controller.destroy()
            // FacePassManager is a shared object initialised above, so it is torn down even when
            // an assertion fails.
            FacePassManager.destroy()
        }
    }
}
