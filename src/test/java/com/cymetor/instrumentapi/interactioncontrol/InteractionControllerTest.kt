/*
 * Drives InteractionControllerImpl with a provider whose interactions only log. Each monitor,
 * interaction and failing command appends to the shared events list, so the list records the order
 * across all of them. The test establishes one instrument and then asks for a second. A command
 * posted while the second waits must fail. Ending the first must hand the link to the second,
 * after which its command runs.
 */
package com.cymetor.instrumentapi.interactioncontrol

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.InstrumentInteraction
import com.cymetor.instrumentapi.InteractionCallback
import com.cymetor.instrumentapi.InteractionMonitor
import com.cymetor.instrumentapi.InteractionProvider
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** One instrument at a time: other clients wait, and commands need a running interaction. */
@RunWith(RobolectricTestRunner::class)
class InteractionControllerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A single log shared by all monitors, interactions and commands, so it captures their global
     * order.
     */
    private val events = mutableListOf<String>()

    private inner class Interaction(val sn: String, val callback: InteractionCallback) : InstrumentInteraction {
        override fun postCommand(command: InstrumentCommand) { events.add("run on $sn") }
        // Disconnecting reports back through the controller's callback, which is what lets the
        // controller move to the next waiting client.
        override fun disconnect(serialNumber: String) = callback.interactionEnded(serialNumber)
    }

    private val controller = InteractionControllerImpl(object : InteractionProvider(app) {
        override fun getInteraction(serialNumber: String, interactionCallback: InteractionCallback): InstrumentInteraction =
            Interaction(serialNumber, interactionCallback)
    })

    private fun monitor(name: String) = object : InteractionMonitor {
        override fun interactionPending(serialNumber: String, clientId: UUID?) { events.add("$name waits for $serialNumber") }
        override fun interactionEstablished(serialNumber: String) { events.add("$name has $serialNumber") }
        override fun interactionEnded(serialNumber: String, clientId: UUID?) { events.add("$name ended $serialNumber") }
        override fun interactionError(serialNumber: String, clientId: UUID?, reason: String?) {}
    }

    private fun command(sn: String) = object : InstrumentCommand(app, sn, false) {
        override fun runCommand(instrument: Instrument) {}
        // A command the controller refuses arrives here with a BleException; its code goes into
        // the log.
        override fun runAsFailure(cause: BleException) { events.add("failed ${cause.code}") }
    }

    @Test
    fun aSecondInstrumentWaitsUntilTheFirstInteractionEnds() {
        val first = UUID.randomUUID()
        controller.establishInteraction("2900000001", first, monitor("A"))
        controller.establishInteraction("2920000001", UUID.randomUUID(), monitor("B"))
        // Instrument 2920000001 is still pending, so the command fails, with code 10007 in the
        // log.
        controller.postCommand("2920000001", command("2920000001"))
        // Ending A leads through disconnect and the callback to A ended, and only then to B being
        // established.
        controller.endInteraction("2900000001", first)
        // B is now established, so the same command reaches its interaction and runs.
        controller.postCommand("2920000001", command("2920000001"))

        assertEquals(listOf("A has 2900000001", "B waits for 2920000001", "failed 10007",
            "A ended 2900000001", "B has 2920000001", "run on 2920000001"), events)
    }
}
