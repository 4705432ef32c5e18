"""Stands in for two LAN devices that answer the UDP finder protocol (discovery, password check,
network settings) that app/cache/net/PacketSender and DeviceListener speak, on port 51065."""
import base64
import os
import socket
import threading
import time

PORT = 51065  # the port PacketSender sends to and DeviceListener listens on
DEVICE_TYPE = 7  # a CD device, the kind the device list shows
PASSWORDS = {"00:A0:B0:00:00:01": "secret1", "00:A0:B0:00:00:02": "secret2"}

# in-memory state of each device: settings change it, and a later discovery reports it
devices = [
    {"mac": "00:A0:B0:00:00:01", "name": "nas_01", "group": "home", "hidden": False,
     "ip": "127.0.0.1", "mask": "255.0.0.0", "gateway": "0.0.0.0", "flags": 0},
    {"mac": "00:A0:B0:00:00:02", "name": "nas_02", "group": "office", "hidden": False,
     "ip": "127.0.0.2", "mask": "255.0.0.0", "gateway": "0.0.0.0", "flags": 1},
]
codes = {}  # (device MAC, client MAC) -> 16-byte code issued by a successful password check
lock = threading.Lock()


def mac_text(data):
    return ":".join("%02X" % b for b in data)


def ipv4_bytes(text):
    return bytes(int(part) & 0xFF for part in text.split("."))


def ipv4_text(data):
    return ".".join(str(b) for b in data)


def text_field(data):
    return data.split(b"\0", 1)[0].decode("utf-8", "replace").strip()


def reply(request, device, status, code=None):
    """The layout DeviceListener reads: 0 type, 5 status (0 = accepted), 7 address mode,
    14..25 IPv4 address, mask and gateway, 28..33 MAC, 34..98 name, 99..114 code
    (all 0xFF for none), 115..121 id text (the request's own)."""
    packet = bytearray(132)
    packet[0] = DEVICE_TYPE
    packet[1:5] = request[1:5]
    packet[5] = status
    packet[7] = device["flags"]
    packet[14:18] = ipv4_bytes(device["ip"])
    packet[18:22] = ipv4_bytes(device["mask"])
    packet[22:26] = ipv4_bytes(device["gateway"])
    packet[28:34] = bytes(int(part, 16) for part in device["mac"].split(":"))
    name = "%s%s%s" % (device["name"], "?" if device["hidden"] else "@", device["group"])
    packet[34:34 + len(name)] = name.encode()[:65]
    packet[99:115] = code if code is not None else b"\xff" * 16
    packet[115:122] = request[115:122]
    return bytes(packet)


def check_password(request, device):
    """Type 3: the password is Base64 text at 34 or, when the app sends it plain, text at 99."""
    plain = text_field(request[99:115])
    if plain:
        return plain == PASSWORDS[device["mac"]]
    try:
        given = base64.b64decode(text_field(request[34:99])).decode("utf-8")
    except ValueError:
        return False
    return given == PASSWORDS[device["mac"]]


def apply_settings(request, device):
    """Type 2: 7 address mode (0 automatic, which keeps the current address), 14..25 address,
    mask and gateway, 34.. "name@group" or "name?group" (hidden group)."""
    device["flags"] = request[7]
    if request[7] != 0:
        device["ip"] = ipv4_text(request[14:18])
        device["mask"] = ipv4_text(request[18:22])
        device["gateway"] = ipv4_text(request[22:26])
    name = text_field(request[34:99])
    for separator in "@?":
        if separator in name:
            device["name"], device["group"] = name.split(separator, 1)
            device["hidden"] = separator == "?"
            break
    else:
        device["name"] = name


def answer(request):
    """Returns the replies of the devices that a request concerns."""
    kind = request[0]
    client = mac_text(request[8:14])
    target = mac_text(request[28:34])
    replies = []
    with lock:
        for device in devices:
            if kind == 0:
                replies.append(reply(request, device, 0))
            elif kind == 3 and target == device["mac"]:
                if check_password(request, device):
                    code = os.urandom(16)
                    codes[(device["mac"], client)] = code
                    replies.append(reply(request, device, 0, code))
                else:
                    replies.append(reply(request, device, 1))
            elif kind == 2 and target == device["mac"]:
                if codes.get((device["mac"], client)) == bytes(request[99:115]):
                    apply_settings(request, device)
                    replies.append(reply(request, device, 0))
                else:
                    replies.append(reply(request, device, 1))
    return replies


def send_later(sender, replies, address):
    # a device takes a moment to answer, as the app's listener opens in its own thread
    time.sleep(0.2)
    for packet in replies:
        sender.sendto(packet, address)


def serve(listener, sender):
    last = None
    while True:
        data = listener.recv(2048)
        header = (data[0] & 0x0F) * 4
        port = int.from_bytes(data[header + 2:header + 4], "big")
        request = data[header + 8:]
        if port != PORT or len(request) != 132:
            continue
        # the app sends each request three times; the copies are alike, random bytes and all
        if request == last or request[0] not in (0, 2, 3):
            continue
        last = request
        address = (socket.inet_ntoa(data[12:16]), PORT)
        threading.Thread(target=send_later, args=(sender, answer(request), address), daemon=True).start()


def start(music_dir):
    # The app listens on port 51065 itself, without address reuse, so the devices can't bind
    # it on the same machine: they hear the requests sent to 127.0.0.1 through a raw socket (as
    # root) and answer to the sender's address on that port.
    try:
        listener = socket.socket(socket.AF_INET, socket.SOCK_RAW, socket.IPPROTO_UDP)
    except PermissionError:
        print("magical_finder: a raw socket needs root; the devices are not answering", flush=True)
        return
    listener.bind(("127.0.0.1", 0))
    sender = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    threading.Thread(target=serve, args=(listener, sender), daemon=True).start()
