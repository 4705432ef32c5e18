/*
 * Runs the network exchanges with NAS devices: authenticating against one device, discovering
 * devices and sending an addressed setup command, each by sending packets through PacketSender and
 * collecting replies from a DeviceListener. Replies arrive as a flat list of strings, ten per
 * device, which is cut into NasDevice objects. Each operation blocks the subscribing thread inside
 * synchronized(this), so they run one at a time, and each raises the waiting flag around its
 * network phase. A successful authentication caches the device and client MAC in behaviour
 * subjects, which the setup command later reads back; reset clears that cache.
 */
package app.preferences

import app.cache.net.DeviceListener
import app.cache.net.PacketSender
import app.core.Option
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class DeviceAuthenticator : NasDeviceSource {
    /**
     * Starts false, and through distinctUntilChanged observers see only real transitions between
     * idle and busy.
     */
    private val waitingSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()
    private val waitingObservable = waitingSubject.distinctUntilChanged()

    private val deviceInfoSubject: Subject<Option<NasDevice>> = BehaviorSubject.create<Option<NasDevice>>().toSerialized()
    private val passwordSubject: Subject<Option<String>> = BehaviorSubject.create<Option<String>>().toSerialized()
    private val macAddrSubject: Subject<Option<String>> = BehaviorSubject.create<Option<String>>().toSerialized()

    /**
     * Single.create defers the blocking exchange until subscription, so it runs on whichever
     * scheduler the caller subscribes on.
     */
    override fun updateDevice(deviceInfo: NasDevice, password: String, clientMacAddr: String): Single<NasDevice> =
            Single.create { runAuthentication(password, deviceInfo, clientMacAddr, it) }

    private fun runAuthentication(password: String, deviceInfo: NasDevice, clientMacAddr: String, single: SingleEmitter<NasDevice>) {
        synchronized(this) {
            waitingSubject.onNext(true)
            val packetSender = PacketSender()
            val deviceListener = DeviceListener()

            deviceListener.startListening()
            // Dots are stripped from the device MAC before sending, so "00.11.22" is sent as
            // "001122".
            packetSender.sendCommand(password, deviceInfo.macAddress.replace(".", ""), clientMacAddr, deviceInfo.name, deviceInfo.usesBase64Password)

            var loop: Long = 0

            // wait for a response, checking every 500 ms up to 16 times
            while (true) {
                // loop is incremented before the checks and the limit is tested after the sleep,
                // so the wait ends after at most 16 sleeps, about 8 seconds, or earlier once a
                // reply arrives or the listener stops.
                loop++
                try {
                    if (!deviceListener.isListening || deviceListener.hasFound()) break
                    Thread.sleep(500)

                    if (loop >= 16) break
                } catch (ignored: Exception) {
                    break
                }

            }

            val deviesUtf8 = ArrayList<String>()

            if (deviceListener.hasFound()) {
                val devices = deviceListener.devices
                deviesUtf8.addAll(devices.toList())
            }

            deviceListener.stopListening()

            waitingSubject.onNext(false)

            // Fewer than ten strings cannot form one device answer, so that counts as a failed
            // authentication.
            if (deviesUtf8.size < 10) {
                single.tryOnError(Throwable("authentication error"))
            } else {
                val device = NasDevice(deviesUtf8)
                // Success needs the answering device's MAC to match the requested one and auth to
                // be 0; only then are the password, client MAC and device cached for runSetup.
                if (device.macAddress == deviceInfo.macAddress && device.auth == 0) {
                    passwordSubject.onNext(Option.of(password))
                    macAddrSubject.onNext(Option.of(clientMacAddr))
                    deviceInfoSubject.onNext(Option.of(device))
                    single.onSuccess(device)
                } else {
                    single.tryOnError(Throwable("authentication error"))
                }
            }
        }
    }

    override fun observeStatus(): Observable<Boolean> {
        return waitingObservable
    }

    override fun getDevices(): Single<List<NasDevice>> {
        return Single.create { runListDevices(it) }
    }

    private fun runListDevices(single: SingleEmitter<List<NasDevice>>) {
        synchronized(this) {
            waitingSubject.onNext(true)
            val packetSender = PacketSender()
            val deviceListener = DeviceListener()
            deviceListener.startListening()

            try {
                // Gives the listener 100 ms before the discovery packet goes out.
                Thread.sleep(100)
            } catch (ignored: Exception) {
            }

            packetSender.sendDiscovery()

            try {
                // Discovery always waits the full 5 seconds, since several devices may answer.
                Thread.sleep(5000)
            } catch (ignored: Exception) {
            }

            val deviesUtf8 = ArrayList<String>()

            if (deviceListener.hasFound()) {
                val devices: ArrayList<String> = deviceListener.devices
                deviesUtf8.addAll(devices.toList())
            }

            deviceListener.stopListening()

            waitingSubject.onNext(false)

            if (deviesUtf8.size != 0) {
                // every device answer is made of 10 entries
                val size = deviesUtf8.size / 10
                val uniqueDevices: MutableList<NasDevice> = ArrayList()
                var loop = 0
                if (size > 0) {
                    do {
                        val device = NasDevice(deviesUtf8.drop(loop * 10).take(10))
                        // A later answer with the same MAC replaces the earlier one, and only CD
                        // devices are kept, so a later non-CD answer also removes an earlier CD
                        // entry with that MAC.
                        val found = uniqueDevices.firstOrNull { it.macAddress == device.macAddress }
                        found?.let { uniqueDevices.remove(it) }
                        if (device.isCdDevice) {
                            uniqueDevices.add(device)
                        }
                        loop++
                    } while (loop < size)
                }
                // Succeeds even with an empty list when answers came but none was a CD device;
                // only a complete lack of answers gives the error.
                single.onSuccess(uniqueDevices)
            } else single.tryOnError(Throwable("NO Result"))
        }
    }

    override fun deleteDevice(deviceInfo: NasDevice): Completable {
        return Completable.create {
            runSetup(deviceInfo, it)
        }
    }

    /**
     * After this, runSetup fails with "unknown error" until updateDevice succeeds again.
     */
    override fun reset() {
        waitingSubject.onNext(false)

        passwordSubject.onNext(Option.None)
        deviceInfoSubject.onNext(Option.None)
        macAddrSubject.onNext(Option.None)
    }

    private fun runSetup(deviceInfo: NasDevice, completable: CompletableEmitter) {
        synchronized(this) {
            var hostMacAddr = ""
            var pwd = ""
            var clientMacAddr = ""

            // A BehaviorSubject hands its latest value to a new subscriber synchronously, so
            // subscribing and disposing at once reads the cached device; the password comes from
            // that cached device, not from the one passed to updateDevice.
            deviceInfoSubject.subscribe {
                if (it is Option.Some) {
                    hostMacAddr = it.value.macAddress
                    pwd = it.value.password
                }
            }.dispose()

            macAddrSubject.subscribe {
                if (it is Option.Some) {
                    clientMacAddr = it.value
                }
            }.dispose()

            // Without a prior successful authentication, no packet is sent and the Completable
            // fails at once.
            if (hostMacAddr.isEmpty()) {
                completable.tryOnError(Throwable("unknown error"))
            } else {
                waitingSubject.onNext(true)
                val packetSender = PacketSender()
                val deviceListener = DeviceListener()
                deviceListener.startListening()
                packetSender.sendAddressed(deviceInfo.flags.toByte(), clientMacAddr, deviceInfo.ipAddress, deviceInfo.mask, deviceInfo.getGatewayOrDefault(), hostMacAddr, pwd, deviceInfo.getDisplayName())

                var loop: Long = 0

                // wait for a response, checking every 500 ms up to 40 times
                while (true) {
                    // Uses the same polling as runAuthentication but allows up to 40 sleeps, about
                    // 20 seconds.
                    loop++
                    try {
                        if (!deviceListener.isListening || deviceListener.hasFound()) break
                        Thread.sleep(500)

                        if (loop >= 40) break
                    } catch (ignored: Exception) {
                        break
                    }
                }

                var ok = false

                val deviesUtf8 = ArrayList<String>()

                if (deviceListener.hasFound()) {
                    val devices = deviceListener.devices
                    deviesUtf8.addAll(devices.toList())
                }

                deviceListener.stopListening()

                waitingSubject.onNext(false)


                if (deviesUtf8.size > 0) {
                    val size = deviesUtf8.size / 10
                    var loop = 0
                    if (size > 0) {
                        do {
                            val device = NasDevice(deviesUtf8.drop(loop * 10).take(10))
                            // Setup counts as done once any ten-entry answer comes from the
                            // authenticated host with auth 0; the first match ends the scan.
                            if (device.macAddress == hostMacAddr && device.auth == 0) {
                                ok = true
                                break
                            }
                            loop++
                        } while (loop < size)
                    }
                }

                if (ok) {
                    completable.onComplete()
                } else {
                    completable.tryOnError(Throwable("setup error"))
                }
            }
        }
    }
}
