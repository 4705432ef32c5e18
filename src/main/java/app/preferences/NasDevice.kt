/*
 * Models one NAS or disc device as configured on the network, and checks whether its name, group,
 * IP address and mask are acceptable for editing. A leading '?' on the group marks it as hidden:
 * the marker is stripped when the object is built and put back by copyWith. Numeric device codes
 * and flags decide which features apply, such as ripping, querying and Base64 passwords. Equality
 * covers the network identity and settings but leaves out password and auth.
 */
package app.preferences

import android.net.Uri
import android.util.Patterns

class NasDevice(
    val macAddress: String,
    val ipAddress: String,
    val name: String,
    group: String,
    val gateway: String,
    val mask: String,
    val device: Int,
    val password: String,
    val auth: Int,
    val flags: Int
) {
    private val isHiddenGroup: Boolean

    val group: String

    /**
     * Builds a device from a list of at least 10 positional strings: 0 auth, 1 device, 2 ip, 3
     * mask, 4 gateway, 5 mac, 6 name, 7 group, 8 password, 9 flags. A non-numeric int field throws
     * NumberFormatException.
     */
    constructor(fields: List<String>) : this(fields[5], fields[2], fields[6], fields[7], fields[4], fields[3], fields[1].toInt(), fields[8], fields[0].toInt(), fields[9].toInt())

    init {
        // A leading '?' is a flag and not part of the group name
        if (group.indexOf("?") == 0) {
            // For example, "?music" gives a hidden group stored as "music".
            this.isHiddenGroup = true
            this.group = group.substring(1)
        } else {
            this.isHiddenGroup = false
            this.group = group
        }
    }

    private val isValidGroup: Boolean
        get() = if (group.isEmpty()) false else if (group.length > 15) false else if (group[0] == '-') false else !Regex("[|/:;.*?\"<>\\\\~$'`\\[\\]= +]").containsMatchIn(group)

    private val isMaskValid: Boolean
        get() = isValidMask

    private val isValidName: Boolean
        get() = if (name.isEmpty()) false else if (name.length > 14) false else if (!Regex("[a-zA-Z_]").containsMatchIn(name[0].toString())) false else !Regex("[^a-zA-Z0-9_\\-]").containsMatchIn(name)

    private val isValidIpAddress: Boolean
        get() = Patterns.IP_ADDRESS.matcher(ipAddress).matches()

    private val isValidMask: Boolean
        get() {
            val tokens = mask.split(".")
            return if (tokens.size != 4) {
                false
            } else {
                var isAllF = true
                var isAllZero = true
                for (i in 0..3) {
                    if (tokens[i].length > 3) {
                        return false
                    }

                    try {
                        val value = Integer.parseInt(tokens[i])
                        if (value < 0 || value > 255) {
                            return false
                        }
                        isAllF = isAllF && value == 255
                        isAllZero = isAllZero && value == 0
                    } catch (e: Exception) {
                        return false
                    }
                }
                return !(isAllF || isAllZero)
            }
        }

    val isEnabled: Boolean
        get() = true

    val isVisibleFlag: Boolean
        get() = true

    val isRippable: Boolean
        get() = if (isHiddenGroup) {
            false
        } else {
            device == 7 || device == 21
        }

    val isValid: Boolean
        get() = if (!isValidGroup) {
            false
        } else if (!isValidName) {
            false
        } else if (!getHasNoFlags()) {
            if (!isValidIpAddress) {
                false
            } else if (!isValidMask) {
                false
            } else {
                if (!isMaskValid) {
                    false
                } else {
                    true
                }
            }
        } else {
            true
        }

    fun copyWith(name: String, group: String, visible: Boolean, ipAddress: String, mask: String, gateway: String): NasDevice {
        // Mac, device, password and auth carry over unchanged, and '?' is put back on the group so
        // the new object stays hidden. Flags 2 is kept as it is; otherwise visible gives 0 and not
        // visible gives 1.
        return NasDevice(
            macAddress = macAddress,
            ipAddress = ipAddress,
            name = name,
            group = if (isHiddenGroup) "?$group" else group,
            gateway = gateway,
            mask = mask,
            device = device,
            password = password,
            auth = auth,
            flags = if (flags == 2) 2 else if (visible) 0 else 1

        )
    }

    fun getGatewayOrDefault(): String {
        return if (gateway == "..." || gateway == "") {
            "0.0.0.0"
        } else {
            gateway
        }
    }

    fun getDisplayName(): String {
        // Only device 7 appends its group, joined with '?' when hidden or '@' otherwise, giving
        // "cd@music" for a name "cd" and a visible group "music".
        if (device != 7) {
            return name
        } else {
            val separator = if (isHiddenGroup) '?' else '@'
            return "${name}${separator}${group}"
        }
    }

    val uri: Uri get() {
        return Uri.parse("http://$ipAddress")
    }

    fun getHasNoFlags(): Boolean {
        return flags == 0
    }

    val isDeviceTypeSupported: Boolean
        get() {
            return when (device) {
                6 -> true
                7 -> true
                16 -> true
                26 -> true
                18 -> true
                19 -> true
                21 -> true
                22 -> true
                23 -> true
                24 -> true
                else -> false
            }
        }

    val isQueryable: Boolean
        get() {
            // Flags 2 always makes the device not queryable, whatever its type.
            return if (flags == 2) {
                false
            } else when (device) {
                5 -> false
                17 -> false
                20 -> false
                25 -> false
                else -> true
            }
        }

    val usesBase64Password: Boolean
        get() {
            // True for device codes 1, 5, 6, 7 and 16..26, or whenever the password equals a fixed
            // marker string.
            return when (device) {
                1 -> true
                5 -> true
                6 -> true
                7 -> true
                in 16..26 -> true
                else -> false
            } || password == "Base64-encorded-password"
        }

    val isDiscDevice: Boolean
        get() {
            return device == 7 || device == 21
        }

    val isCdDevice: Boolean
        get() {
            return device == 7
        }

    override fun equals(other: Any?): Boolean {
        // Password, auth and the hidden marker are not compared, so two devices that differ only
        // in a '?' group prefix are equal.
        if (other !is NasDevice) {
            return false
        }
        return macAddress == other.macAddress && ipAddress == other.ipAddress && name == other.name && group == other.group && gateway == other.gateway && mask == other.mask &&
                device == other.device && flags == other.flags
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields that equals compares, so equal devices hash alike.
        var result = macAddress.hashCode() + 31
        result = 31 * result + ipAddress.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + group.hashCode()
        result = 31 * result + gateway.hashCode()
        result = 31 * result + mask.hashCode()
        result = 31 * result + device
        result = 31 * result + flags
        return result
    }
}
