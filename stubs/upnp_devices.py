"""Stands in for the UPnP devices on the network: the music server (a ContentDirectory over the
music folder), an OpenHome renderer and a plain UPnP AV renderer, with SOAP control and GENA events.

Each device has its own HTTP server on 127.0.0.1 (the addresses that the control point's setting
upnp.devices names by default): /description.xml, /<Service>/scpd.xml, /<Service>/control (SOAP),
/<Service>/event (SUBSCRIBE, UNSUBSCRIBE; NOTIFY goes to the subscriber's CALLBACK), and, on the
music server, /media/<path> for the audio files (a "genre" text file in a folder names its tracks'
genre, an "artist" text file their artist in place of the folder above), and, while the device's CD
drive (device_http) holds a disc, a CD container (pv:persistentID music/cd) beside the folders, whose
tracks aren't served. Renderers keep their state in memory and play no
sound; the playing position advances with the clock.
"""
import base64
import http.client
import http.server
import os
import queue
import random
import re
import shutil
import struct
import threading
import time
import urllib.parse
import uuid
import wave
from xml.etree import ElementTree
from xml.sax.saxutils import escape, quoteattr

HOST = "127.0.0.1"
SERVER_PORT, OPENHOME_PORT, RENDERER_PORT = 8200, 8201, 8202
SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/"
DIDL_NS = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/"
DIDL_OPEN = ('<DIDL-Lite xmlns="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/" '
             'xmlns:dc="http://purl.org/dc/elements/1.1/" '
             'xmlns:upnp="urn:schemas-upnp-org:metadata-1-0/upnp/" xmlns:pv="http://www.pv.com/pvns/">')
AUDIO_TYPES = {".flac": "audio/flac", ".wav": "audio/wav", ".mp3": "audio/mpeg", ".m4a": "audio/mp4",
               ".aac": "audio/aac", ".ogg": "audio/ogg", ".aif": "audio/aiff", ".aiff": "audio/aiff",
               ".dsf": "audio/x-dsf", ".dff": "audio/x-dff"}
LOSSLESS = {"FLAC", "WAV", "AIFF", "DSF", "DFF", "L16"}


def protocol_info(mimes):
    return ",".join("http-get:*:%s:*" % mime for mime in mimes)


PROTOCOL_INFO = protocol_info(sorted(set(AUDIO_TYPES.values())))
ART_NAMES = ("folder.jpg", "cover.jpg")
DEFAULT_TIMEOUT = 1800


class UpnpError(Exception):
    def __init__(self, code, description):
        super().__init__(description)
        self.code = code
        self.description = description


def local(tag):
    return tag.rsplit("}", 1)[-1]


def hms(seconds):
    seconds = int(seconds)
    return "%d:%02d:%02d" % (seconds // 3600, seconds // 60 % 60, seconds % 60)


def seconds_of(duration):
    """"H:MM:SS" with an optional fraction, in seconds; 0 when it is no duration."""
    try:
        hours, minutes, seconds = (duration or "").strip().split(":")
        return int(hours) * 3600 + int(minutes) * 60 + float(seconds.split("/")[0])
    except ValueError:
        return 0


def text(value):
    """A value as UPnP sends it: booleans as "true" and "false"."""
    return ("true" if value else "false") if isinstance(value, bool) else str(value)


def boolean(value):
    return str(value).strip().lower() in ("1", "true", "yes")


def integer(args, name):
    try:
        return int(args[name])
    except (KeyError, ValueError):
        raise UpnpError(402, "Invalid Args")


class Subscriber:
    """One GENA subscription: its events go out in order, each after the previous one was answered."""

    def __init__(self, callbacks, timeout):
        self.sid = "uuid:%s" % uuid.uuid4()
        self.callbacks = callbacks
        self.expires = time.time() + timeout
        self.ready = threading.Event()
        self.events = queue.Queue()
        threading.Thread(target=self.run, daemon=True).start()

    def run(self):
        self.ready.wait()
        seq = 0
        while True:
            variables = self.events.get()
            if variables is None:
                return
            body = ('<?xml version="1.0" encoding="utf-8"?>'
                    '<e:propertyset xmlns:e="urn:schemas-upnp-org:event-1-0">'
                    + "".join("<e:property><%s>%s</%s></e:property>" % (name, escape(text(value)), name)
                              for name, value in variables.items())
                    + "</e:propertyset>").encode("utf-8")
            for callback in self.callbacks:
                parts = urllib.parse.urlsplit(callback)
                try:
                    connection = http.client.HTTPConnection(parts.hostname, parts.port or 80, timeout=10)
                    connection.request("NOTIFY", parts.path or "/", body, {
                        "Content-Type": 'text/xml; charset="utf-8"', "NT": "upnp:event",
                        "NTS": "upnp:propchange", "SID": self.sid, "SEQ": str(seq)})
                    connection.getresponse().read()
                    connection.close()
                    break
                except OSError:
                    continue
            seq = seq + 1 if seq < 4294967295 else 1

    def stop(self):
        self.events.put(None)
        self.ready.set()


class Service:
    """A service's actions and its evented variables; events carry only what changed since the last one."""

    def __init__(self, name, service_type, actions, variables, last_change_ns=None):
        self.name = name
        self.type = service_type
        self.actions = actions
        self.variables = variables
        self.last_change_ns = last_change_ns
        self.subscribers = {}
        self.sent = variables()
        self.pending = {}

    def evented(self, variables):
        if self.last_change_ns is None:
            return variables
        changes = "".join(
            '<%s channel="Master" val=%s/>' % (name, quoteattr(text(value))) if name in ("Volume", "Mute")
            else "<%s val=%s/>" % (name, quoteattr(text(value))) for name, value in variables.items())
        return {"LastChange": '<Event xmlns="%s"><InstanceID val="0">%s</InstanceID></Event>'
                              % (self.last_change_ns, changes)}

    def changed(self):
        now = self.variables()
        changes = {name: value for name, value in now.items() if self.sent.get(name) != value}
        self.sent = now
        if changes and self.last_change_ns is not None:
            # LastChange is moderated (0.2 s, as the AV services specify): changes are gathered and
            # sent together after the action that made them has been answered.
            if not self.pending:
                threading.Timer(0.2, self.send_pending).start()
            self.pending.update(changes)
        elif changes:
            self.send(changes)

    def send_pending(self):
        with self.device.lock:
            changes, self.pending = self.pending, {}
            self.send(changes)

    def send(self, changes):
        for sid, subscriber in list(self.subscribers.items()):
            if subscriber.expires < time.time():
                del self.subscribers[sid]
                subscriber.stop()
            else:
                subscriber.events.put(self.evented(changes))

    def scpd(self):
        return ('<?xml version="1.0"?><scpd xmlns="urn:schemas-upnp-org:service-1-0">'
                "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
                + "".join("<action><name>%s</name></action>" % name for name in self.actions)
                + "</actionList><serviceStateTable>"
                + "".join('<stateVariable sendEvents="yes"><name>%s</name><dataType>string</dataType></stateVariable>'
                          % name for name in self.evented(self.variables()))
                + "</serviceStateTable></scpd>")


class Device:
    """A root device with its services, served over HTTP on its own port."""

    # The device's own servers report a version above 1.0 in modelNumber; other renderers report 1.
    model_number = "1"
    # The model name; the friendly name unless a device says otherwise.
    model_name = None

    def __init__(self, port, key, device_type, name):
        self.port = port
        self.udn = "uuid:%s" % uuid.uuid5(uuid.NAMESPACE_URL, "upnp-stand-in/" + key)
        self.device_type = device_type
        self.name = name
        self.services = {}
        self.lock = threading.RLock()

    def add(self, service):
        service.device = self
        self.services[service.name] = service

    def changed(self):
        with self.lock:
            for service in self.services.values():
                service.changed()

    def description(self):
        services = "".join(
            "<service><serviceType>%s</serviceType><serviceId>%s:serviceId:%s</serviceId>"
            "<SCPDURL>/%s/scpd.xml</SCPDURL><controlURL>/%s/control</controlURL>"
            "<eventSubURL>/%s/event</eventSubURL></service>"
            % (service.type, service.type.split(":service:")[0].replace("schemas-upnp-org", "upnp-org"),
               name, name, name, name) for name, service in self.services.items())
        return ('<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0">'
                "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                "<deviceType>%s</deviceType><friendlyName>%s</friendlyName><manufacturer>Stand-in</manufacturer>"
                "<modelName>%s</modelName><modelNumber>%s</modelNumber><UDN>%s</UDN>"
                "<serviceList>%s</serviceList></device></root>"
                % (self.device_type, escape(self.name), escape(self.model_name or self.name), self.model_number, self.udn,
                   services))

    def serve_file(self, handler, path):
        return False

    def powered_off(self):
        return False

    def serve(self):
        server = http.server.ThreadingHTTPServer((HOST, self.port), Handler)
        server.device = self
        threading.Thread(target=server.serve_forever, daemon=True).start()

    def tick(self):
        pass


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def reply(self, status, body=b"", content_type='text/xml; charset="utf-8"', headers=()):
        self.send_response(status)
        if body:
            self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)
        self.wfile.flush()

    def service(self, suffix):
        path = urllib.parse.urlsplit(self.path).path
        parts = path.strip("/").split("/")
        if len(parts) == 2 and parts[1] == suffix:
            return self.server.device.services.get(parts[0])
        return None

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        device = self.server.device
        path = urllib.parse.urlsplit(self.path).path
        if path == "/description.xml" and device.powered_off():
            self.reply(503)
        elif path == "/description.xml":
            self.reply(200, device.description().encode("utf-8"))
        elif self.service("scpd.xml") is not None:
            self.reply(200, self.service("scpd.xml").scpd().encode("utf-8"))
        elif not device.serve_file(self, path):
            self.reply(404)

    do_HEAD = do_GET

    def do_POST(self):
        service = self.service("control")
        body = self.body()
        if service is None:
            self.reply(404)
            return
        try:
            envelope = ElementTree.fromstring(body)
            call = next(iter(envelope.find("{%s}Body" % SOAP_NS)))
            action = local(call.tag)
            args = {local(child.tag): child.text or "" for child in call}
            if action not in service.actions:
                raise UpnpError(401, "Invalid Action")
            device = self.server.device
            with device.lock:
                out = service.actions[action](args) or []
                device.changed()
            self.reply(200, ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="%s" '
                             's:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body>'
                             '<u:%sResponse xmlns:u="%s">%s</u:%sResponse></s:Body></s:Envelope>'
                             % (SOAP_NS, action, service.type,
                                "".join("<%s>%s</%s>" % (name, escape(text(value)), name) for name, value in out),
                                action)).encode("utf-8"))
        except (ElementTree.ParseError, StopIteration, TypeError):
            self.fault(UpnpError(402, "Invalid Args"))
        except UpnpError as error:
            self.fault(error)

    def fault(self, error):
        self.reply(500, ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="%s" '
                         's:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body><s:Fault>'
                         "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                         '<UPnPError xmlns="urn:schemas-upnp-org:control-1-0"><errorCode>%d</errorCode>'
                         "<errorDescription>%s</errorDescription></UPnPError></detail></s:Fault></s:Body>"
                         "</s:Envelope>" % (SOAP_NS, error.code, escape(error.description))).encode("utf-8"))

    def do_SUBSCRIBE(self):
        service = self.service("event")
        if service is None:
            self.reply(404)
            return
        timeout = self.headers.get("TIMEOUT", "")
        seconds = int(timeout[7:]) if timeout.startswith("Second-") and timeout[7:].isdigit() else DEFAULT_TIMEOUT
        sid = self.headers.get("SID")
        device = self.server.device
        with device.lock:
            if sid:
                subscriber = service.subscribers.get(sid)
                if subscriber is None or self.headers.get("CALLBACK") or self.headers.get("NT"):
                    self.reply(412 if subscriber is None else 400)
                    return
                subscriber.expires = time.time() + seconds
            else:
                callbacks = [url for url in self.headers.get("CALLBACK", "").replace(">", "").split("<") if url]
                if self.headers.get("NT") != "upnp:event" or not callbacks:
                    self.reply(412)
                    return
                subscriber = Subscriber(callbacks, seconds)
                service.subscribers[subscriber.sid] = subscriber
                # The first event holds every evented variable.
                subscriber.events.put(service.evented(service.variables()))
        self.reply(200, headers=(("SID", subscriber.sid), ("TIMEOUT", "Second-%d" % seconds)))
        subscriber.ready.set()

    def do_UNSUBSCRIBE(self):
        service = self.service("event")
        with self.server.device.lock:
            subscriber = service.subscribers.pop(self.headers.get("SID"), None) if service else None
        if subscriber is None:
            self.reply(412)
            return
        subscriber.stop()
        self.reply(200)


def own_server_model():
    """The model name that the app takes for its own server, whose CD information it looks up: the
    first that OHDevice.isTargetDevice checks, read from the app's source."""
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "java", "jp", "wellavio",
                        "fidata", "feature", "fidatacontrol", "openhome", "OHDevice.kt")
    with open(path, encoding="utf-8") as source:
        text = source.read()
    return re.search(r'modelName == "([^"]+)"', text[text.index("val isTargetDevice"):]).group(1)


class MusicServer(Device):
    """A media server: containers for the music folder's folders, items for its audio files. It is the
    device's own server, so it reports the model that the app looks up CD information for."""

    ROOT, MUSIC, PHOTOS, CD = "0", "0$1", "0$2", "0$1$CD"
    model_number = "2.0"
    model_name = own_server_model()

    def __init__(self, music):
        super().__init__(SERVER_PORT, "music-server", "urn:schemas-upnp-org:device:MediaServer:1", "Music Server")
        self.music = music
        self.system_update_id = 1
        self.container_updates = {}
        self.folders = self.folder_times()
        self.add(Service("ContentDirectory", "urn:schemas-upnp-org:service:ContentDirectory:1", {
            "Browse": self.browse,
            "GetSystemUpdateID": lambda args: [("Id", self.system_update_id)],
            "GetSearchCapabilities": lambda args: [("SearchCaps", "")],
            "GetSortCapabilities": lambda args: [("SortCaps", "")],
        }, lambda: {"SystemUpdateID": self.system_update_id,
                    "ContainerUpdateIDs": ",".join("%s,%d" % item for item in self.container_updates.items())}))
        self.add(Service("ConnectionManager", "urn:schemas-upnp-org:service:ConnectionManager:1", {
            "GetProtocolInfo": lambda args: [("Source", PROTOCOL_INFO), ("Sink", "")],
            "GetCurrentConnectionIDs": lambda args: [("ConnectionIDs", "0")],
        }, lambda: {"SourceProtocolInfo": PROTOCOL_INFO, "SinkProtocolInfo": "", "CurrentConnectionIDs": "0"}))

    def id_of(self, path):
        relative = os.path.relpath(path, self.music)
        return self.MUSIC if relative == "." else self.MUSIC + "/" + urllib.parse.quote(relative.replace(os.sep, "/"))

    def path_of(self, object_id):
        if object_id == self.MUSIC:
            return self.music
        if not object_id.startswith(self.MUSIC + "/"):
            return None
        path = os.path.normpath(os.path.join(self.music, urllib.parse.unquote(object_id[len(self.MUSIC) + 1:])))
        inside = path.startswith(self.music + os.sep)
        return path if inside and (os.path.isdir(path) or self.is_audio(path)) else None

    @staticmethod
    def is_audio(path):
        return os.path.isfile(path) and os.path.splitext(path)[1].lower() in AUDIO_TYPES

    def entries(self, folder):
        names = sorted(name for name in os.listdir(folder) if not name.startswith("."))
        folders = [os.path.join(folder, name) for name in names if os.path.isdir(os.path.join(folder, name))]
        return folders + [os.path.join(folder, name) for name in names if self.is_audio(os.path.join(folder, name))]

    def container(self, object_id, parent_id, title, child_count, upnp_class="object.container.storageFolder", tags=""):
        return ('<container id=%s parentID=%s childCount="%d" restricted="1" searchable="0"><dc:title>%s</dc:title>'
                "<upnp:class>%s</upnp:class>%s</container>"
                % (quoteattr(object_id), quoteattr(parent_id), child_count, escape(title), upnp_class, tags))

    def album_tags(self, folder):
        """An album's folder (<artist>/<album>) carries the album and artist that its songs carry."""
        if os.path.dirname(folder) == self.music or folder == self.music:
            return ""
        return "<upnp:album>%s</upnp:album><upnp:artist>%s</upnp:artist>" % (
            escape(os.path.basename(folder)), escape(os.path.basename(os.path.dirname(folder))))

    @staticmethod
    def disc():
        """The metadata of the disc in the device's CD drive, or None while there is none."""
        import device_http
        drive = device_http.DEVICE.drive if device_http.DEVICE is not None else None
        return drive.metadata("original") if drive is not None and drive.medium else None

    def cd_container(self, disc):
        return self.container(self.CD, self.MUSIC, disc["album"], 0, "object.container.album.musicAlbum",
                              "<pv:persistentID>music/cd</pv:persistentID>")

    def item(self, path):
        folder = os.path.dirname(path)
        stem, extension = os.path.splitext(os.path.basename(path))
        number, _, rest = stem.partition(" ")
        title, track = (rest, number.lstrip("0") or "0") if number.isdigit() and rest else (stem, None)
        properties = "<dc:title>%s</dc:title><upnp:class>object.item.audioItem.musicTrack</upnp:class>" % escape(title)
        if folder != self.music:
            properties += "<upnp:album>%s</upnp:album>" % escape(os.path.basename(folder))
            if os.path.isfile(os.path.join(folder, "artist")):
                with open(os.path.join(folder, "artist"), encoding="utf-8") as artist:
                    properties += "<upnp:artist>%s</upnp:artist>" % escape(artist.read().strip())
            elif os.path.dirname(folder) != self.music:
                properties += "<upnp:artist>%s</upnp:artist>" % escape(os.path.basename(os.path.dirname(folder)))
        if track:
            properties += "<upnp:originalTrackNumber>%s</upnp:originalTrackNumber>" % track
        if os.path.isfile(os.path.join(folder, "genre")):
            with open(os.path.join(folder, "genre"), encoding="utf-8") as genre:
                properties += "<upnp:genre>%s</upnp:genre>" % escape(genre.read().strip())
        for name in ART_NAMES:
            if os.path.isfile(os.path.join(folder, name)):
                properties += "<upnp:albumArtURI>%s</upnp:albumArtURI>" % escape(self.url(os.path.join(folder, name)))
                break
        properties += "<pv:extension>%s</pv:extension>" % escape(extension[1:].lower())
        attributes = 'protocolInfo="http-get:*:%s:*" size="%d"' % (AUDIO_TYPES[extension.lower()], os.path.getsize(path))
        if extension.lower() == ".wav":
            try:
                with wave.open(path) as audio:
                    attributes += ' duration="%s.%03d" sampleFrequency="%d" bitsPerSample="%d" nrAudioChannels="%d"' % (
                        hms(audio.getnframes() / audio.getframerate()),
                        audio.getnframes() * 1000 // audio.getframerate() % 1000, audio.getframerate(),
                        audio.getsampwidth() * 8, audio.getnchannels())
            except (wave.Error, EOFError, ZeroDivisionError):
                pass
        return '<item id=%s parentID=%s restricted="1">%s<res %s>%s</res></item>' % (
            quoteattr(self.id_of(path)), quoteattr(self.id_of(folder)), properties, attributes, escape(self.url(path)))

    def url(self, path):
        return "http://%s:%d/media/%s" % (HOST, self.port, urllib.parse.quote(os.path.relpath(path, self.music).replace(os.sep, "/")))

    def didl(self, object_id, path):
        if os.path.isdir(path):
            title = "Music" if object_id == self.MUSIC else os.path.basename(path)
            parent = self.ROOT if object_id == self.MUSIC else self.id_of(os.path.dirname(path))
            return self.container(object_id, parent, title, len(self.entries(path)),
                                  "object.container" if object_id == self.MUSIC else "object.container.storageFolder",
                                  self.album_tags(path))
        return self.item(path)

    def browse(self, args):
        object_id = args.get("ObjectID", "")
        start, count = integer(args, "StartingIndex"), integer(args, "RequestedCount")
        roots = {self.ROOT: self.container(self.ROOT, "-1", "Root", 2, "object.container"),
                 self.PHOTOS: self.container(self.PHOTOS, self.ROOT, "Photos", 0)}
        disc = self.disc()
        if disc is not None:
            roots[self.CD] = self.cd_container(disc)
        path = self.path_of(object_id)
        if object_id not in roots and path is None:
            raise UpnpError(701, "No such object")
        if args.get("BrowseFlag") == "BrowseMetadata":
            objects = [roots[object_id] if object_id in roots else self.didl(object_id, path)]
        elif args.get("BrowseFlag") == "BrowseDirectChildren":
            if object_id == self.ROOT:
                objects = [self.didl(self.MUSIC, self.music), roots[self.PHOTOS]]
            elif object_id in (self.PHOTOS, self.CD):
                objects = []
            elif os.path.isdir(path):
                objects = [self.didl(self.id_of(entry), entry) for entry in self.entries(path)]
                if object_id == self.MUSIC and disc is not None:
                    objects.append(roots[self.CD])
            else:
                raise UpnpError(710, "No such container")
        else:
            raise UpnpError(402, "Invalid Args")
        page = objects[start:start + count] if count > 0 else objects[start:]
        return [("Result", DIDL_OPEN + "".join(page) + "</DIDL-Lite>"), ("NumberReturned", len(page)),
                ("TotalMatches", len(objects)), ("UpdateID", self.system_update_id)]

    def serve_file(self, handler, path):
        if not path.startswith("/media/"):
            return False
        file = os.path.normpath(os.path.join(self.music, urllib.parse.unquote(path[len("/media/"):])))
        if not file.startswith(self.music + os.sep) or not os.path.isfile(file):
            return False
        extension = os.path.splitext(file)[1].lower()
        handler.send_response(200)
        handler.send_header("Content-Type", AUDIO_TYPES.get(extension, "image/jpeg" if extension == ".jpg" else "application/octet-stream"))
        handler.send_header("Content-Length", str(os.path.getsize(file)))
        handler.end_headers()
        if handler.command != "HEAD":
            with open(file, "rb") as data:
                shutil.copyfileobj(data, handler.wfile)
        return True

    def folder_times(self):
        return {self.id_of(folder): os.stat(folder).st_mtime_ns for folder, _, _ in os.walk(self.music)}

    def tick(self):
        """Folders that changed since the last look are announced through ContainerUpdateIDs."""
        folders = self.folder_times()
        with self.lock:
            changed = [object_id for object_id, mtime in folders.items() if self.folders.get(object_id) != mtime]
            changed += [object_id for object_id in self.folders if object_id not in folders]
            self.folders = folders
            if changed:
                self.system_update_id += 1
                self.container_updates = {object_id: self.system_update_id for object_id in changed}
                self.changed()


class Clock:
    """The playing position: it advances while playing."""

    def __init__(self):
        self.offset = 0.0
        self.since = None

    def position(self):
        return self.offset + (time.monotonic() - self.since if self.since is not None else 0)

    def run(self, playing):
        self.offset = self.position()
        self.since = time.monotonic() if playing else None

    def seek(self, seconds):
        self.offset = float(seconds)
        if self.since is not None:
            self.since = time.monotonic()


def track_details(metadata):
    """Duration (s), sample rate, bit depth, bit rate and codec from a track's DIDL-Lite res."""
    details = {"Duration": 0, "SampleRate": 0, "BitDepth": 0, "BitRate": 0, "CodecName": ""}
    try:
        res = ElementTree.fromstring(metadata).find(".//{%s}res" % DIDL_NS)
    except ElementTree.ParseError:
        res = None
    if res is not None:
        details["Duration"] = int(seconds_of(res.get("duration")))
        for name, attribute in (("SampleRate", "sampleFrequency"), ("BitDepth", "bitsPerSample"), ("BitRate", "bitrate")):
            details[name] = int(res.get(attribute, "0")) if res.get(attribute, "0").isdigit() else 0
        mime = (res.get("protocolInfo", "").split(":") + ["", "", ""])[2]
        details["CodecName"] = mime.split("/")[-1].replace("x-", "").upper() if "/" in mime else ""
    return details


class OpenHomeRenderer(Device):
    """An OpenHome renderer: Product with its sources, Playlist, Transport, Time, Info and Volume."""

    SOURCES = [("Playlist", "Playlist", "Playlist", True), ("Radio", "Radio", "Radio", True)]
    model_number = "2.0"

    def __init__(self):
        super().__init__(OPENHOME_PORT, "openhome-renderer", "urn:av-openhome-org:device:Source:1", "OpenHome Renderer")
        self.tracks = []
        self.next_id = 1
        self.current = 0
        self.state = "Stopped"
        self.repeat = False
        self.shuffle = False
        self.clock = Clock()
        self.stream_id = 0
        self.track_count = 0
        self.volume = 50
        self.mute = False
        self.source_index = 0
        self.standby = False
        oh = "urn:av-openhome-org:service:%s:1"
        self.add(Service("Product", oh % "Product", {
            "Product": lambda args: [("Room", "Room"), ("Name", self.name), ("Info", ""), ("Url", ""), ("ImageUri", "")],
            "Standby": lambda args: [("Value", self.standby)],
            "SetStandby": lambda args: setattr(self, "standby", boolean(args.get("Value"))),
            "SourceCount": lambda args: [("Value", len(self.SOURCES))],
            "SourceXml": lambda args: [("Value", self.source_xml())],
            "SourceIndex": lambda args: [("Value", self.source_index)],
            "SetSourceIndex": self.set_source_index,
            "Source": self.source,
            "Attributes": lambda args: [("Value", "Info Time Volume")],
        }, lambda: {"ProductRoom": "Room", "ProductName": self.name, "Standby": self.standby,
                    "SourceIndex": self.source_index, "SourceCount": len(self.SOURCES),
                    "SourceXml": self.source_xml(), "Attributes": "Info Time Volume"}))
        self.add(Service("Playlist", oh % "Playlist", {
            "Play": lambda args: self.play(),
            "Pause": lambda args: self.pause(),
            "Stop": lambda args: self.stop(),
            "Next": lambda args: self.skip(1),
            "Previous": lambda args: self.skip(-1),
            "SetRepeat": lambda args: setattr(self, "repeat", boolean(args.get("Value"))),
            "Repeat": lambda args: [("Value", self.repeat)],
            "SetShuffle": lambda args: setattr(self, "shuffle", boolean(args.get("Value"))),
            "Shuffle": lambda args: [("Value", self.shuffle)],
            "SeekSecondAbsolute": lambda args: self.clock.seek(integer(args, "Value")),
            "SeekSecondRelative": lambda args: self.clock.seek(max(0, self.clock.position() + integer(args, "Value"))),
            "SeekId": lambda args: self.seek_id(integer(args, "Value")),
            "SeekIndex": self.seek_index,
            "TransportState": lambda args: [("Value", self.state)],
            "Id": lambda args: [("Value", self.current)],
            "Read": self.read,
            "ReadList": self.read_list,
            "Insert": self.insert,
            "DeleteId": self.delete_id,
            "DeleteAll": lambda args: self.delete_all(),
            "TracksMax": lambda args: [("Value", 1000)],
            "IdArray": lambda args: [("Token", self.next_id), ("Array", self.id_array())],
            "IdArrayChanged": lambda args: [("Value", integer(args, "Token") != self.next_id)],
            "ProtocolInfo": lambda args: [("Value", PROTOCOL_INFO)],
        }, lambda: {"TransportState": self.state, "Repeat": self.repeat, "Shuffle": self.shuffle,
                    "Id": self.current, "IdArray": self.id_array(), "TracksMax": 1000,
                    "ProtocolInfo": PROTOCOL_INFO}))
        self.add(Service("Transport", oh % "Transport", {
            "Play": lambda args: self.play(),
            "Pause": lambda args: self.pause(),
            "Stop": lambda args: self.stop(),
            "SkipNext": lambda args: self.skip(1),
            "SkipPrevious": lambda args: self.skip(-1),
            "SetRepeat": lambda args: setattr(self, "repeat", boolean(args.get("Repeat"))),
            "SetShuffle": lambda args: setattr(self, "shuffle", boolean(args.get("Shuffle"))),
            "SeekSecondAbsolute": lambda args: self.seek_stream(args, integer(args, "SecondAbsolute")),
            "SeekSecondRelative": lambda args: self.seek_stream(args, self.clock.position() + integer(args, "SecondRelative")),
            "TransportState": lambda args: [("State", self.state)],
            "Modes": lambda args: [("Modes", "Playlist")],
            "StreamId": lambda args: [("StreamId", self.stream_id)],
            "Repeat": lambda args: [("Repeat", self.repeat)],
            "Shuffle": lambda args: [("Shuffle", self.shuffle)],
        }, lambda: {"Modes": "Playlist", "CanSkipNext": True, "CanSkipPrevious": True, "CanRepeat": True,
                    "CanShuffle": True, "StreamId": self.stream_id, "CanSeek": self.current != 0,
                    "CanPause": self.current != 0, "TransportState": self.state, "Repeat": self.repeat,
                    "Shuffle": self.shuffle}))
        self.add(Service("Time", oh % "Time", {
            "Time": lambda args: list(self.time().items()),
        }, self.time))
        self.add(Service("Info", oh % "Info", {
            "Counters": lambda args: [("TrackCount", self.track_count), ("DetailsCount", self.track_count),
                                      ("MetatextCount", 0)],
            "Track": lambda args: [("Uri", self.track()["uri"]), ("Metadata", self.track()["metadata"])],
            "Details": lambda args: [(name, value) for name, value in self.info().items()
                                     if name in ("Duration", "BitRate", "BitDepth", "SampleRate", "Lossless", "CodecName")],
            "Metatext": lambda args: [("Value", "")],
        }, self.info))
        self.add(Service("Volume", oh % "Volume", {
            "SetVolume": lambda args: setattr(self, "volume", min(100, max(0, integer(args, "Value")))),
            "VolumeInc": lambda args: setattr(self, "volume", min(100, self.volume + 1)),
            "VolumeDec": lambda args: setattr(self, "volume", max(0, self.volume - 1)),
            "Volume": lambda args: [("Value", self.volume)],
            "SetMute": lambda args: setattr(self, "mute", boolean(args.get("Value"))),
            "Mute": lambda args: [("Value", self.mute)],
            "VolumeLimit": lambda args: [("Value", 100)],
        }, lambda: {"Volume": self.volume, "Mute": self.mute, "VolumeLimit": 100, "VolumeMax": 100}))

    def source_xml(self):
        return "<SourceList>%s</SourceList>" % "".join(
            "<Source><Name>%s</Name><Type>%s</Type><Visible>%s</Visible></Source>" % (name, kind, str(visible).lower())
            for _, kind, name, visible in self.SOURCES)

    def set_source_index(self, args):
        index = integer(args, "Value")
        if not 0 <= index < len(self.SOURCES):
            raise UpnpError(800, "Source index out of range")
        self.source_index = index

    def source(self, args):
        index = integer(args, "Index")
        if not 0 <= index < len(self.SOURCES):
            raise UpnpError(800, "Source index out of range")
        system_name, kind, name, visible = self.SOURCES[index]
        return [("SystemName", system_name), ("Type", kind), ("Name", name), ("Visible", visible)]

    def index_of(self, track_id):
        return next((index for index, track in enumerate(self.tracks) if track["id"] == track_id), None)

    def track(self):
        index = self.index_of(self.current)
        return self.tracks[index] if index is not None else {"id": 0, "uri": "", "metadata": ""}

    def id_array(self):
        ids = [track["id"] for track in self.tracks]
        return base64.b64encode(struct.pack(">%dI" % len(ids), *ids)).decode("ascii")

    def time(self):
        duration = track_details(self.track()["metadata"])["Duration"]
        return {"TrackCount": self.track_count, "Duration": duration,
                "Seconds": int(self.clock.position()) if self.current else 0}

    def info(self):
        details = track_details(self.track()["metadata"])
        return {"TrackCount": self.track_count, "DetailsCount": self.track_count, "MetatextCount": 0,
                "Uri": self.track()["uri"], "Metadata": self.track()["metadata"], "Duration": details["Duration"],
                "BitRate": details["BitRate"], "BitDepth": details["BitDepth"], "SampleRate": details["SampleRate"],
                "Lossless": details["CodecName"] in LOSSLESS, "CodecName": details["CodecName"], "Metatext": ""}

    def begin(self, track_id, playing):
        """Starts a track (a new stream) from its beginning."""
        self.current = track_id
        self.stream_id += 1
        self.track_count += 1
        self.clock = Clock()
        self.state = "Playing" if playing else "Stopped"
        self.clock.run(playing)

    def play(self):
        if self.current == 0 and self.tracks:
            self.begin(self.tracks[0]["id"], True)
        elif self.current:
            self.state = "Playing"
            self.clock.run(True)

    def pause(self):
        if self.state == "Playing":
            self.state = "Paused"
            self.clock.run(False)

    def stop(self):
        self.state = "Stopped"
        self.clock.run(False)
        self.clock.seek(0)

    def skip(self, step):
        index = self.index_of(self.current)
        if index is None:
            return
        if self.shuffle and len(self.tracks) > 1:
            following = random.choice([i for i in range(len(self.tracks)) if i != index])
        else:
            following = index + step
        if 0 <= following < len(self.tracks):
            self.begin(self.tracks[following]["id"], self.state == "Playing")
        elif self.repeat and self.tracks:
            self.begin(self.tracks[following % len(self.tracks)]["id"], self.state == "Playing")
        else:
            self.stop()

    def seek_id(self, track_id):
        if self.index_of(track_id) is None:
            raise UpnpError(800, "Id not found")
        self.begin(track_id, True)

    def seek_index(self, args):
        index = integer(args, "Value")
        if not 0 <= index < len(self.tracks):
            raise UpnpError(800, "Index out of range")
        self.begin(self.tracks[index]["id"], True)

    def seek_stream(self, args, seconds):
        if integer(args, "StreamId") != self.stream_id:
            raise UpnpError(800, "Stream not playing")
        self.clock.seek(max(0, seconds))

    def read(self, args):
        index = self.index_of(integer(args, "Id"))
        if index is None:
            raise UpnpError(800, "Id not found")
        return [("Uri", self.tracks[index]["uri"]), ("Metadata", self.tracks[index]["metadata"])]

    def read_list(self, args):
        entries = ""
        for value in args.get("IdList", "").split():
            index = self.index_of(int(value)) if value.isdigit() else None
            if index is not None:
                track = self.tracks[index]
                entries += "<Entry><Id>%d</Id><Uri>%s</Uri><Metadata>%s</Metadata></Entry>" % (
                    track["id"], escape(track["uri"]), escape(track["metadata"]))
        return [("TrackList", "<TrackList>%s</TrackList>" % entries)]

    def insert(self, args):
        after = integer(args, "AfterId")
        index = 0 if after == 0 else self.index_of(after)
        if index is None:
            raise UpnpError(800, "Id not found")
        if len(self.tracks) >= 1000:
            raise UpnpError(801, "Playlist full")
        track = {"id": self.next_id, "uri": args.get("Uri", ""), "metadata": args.get("Metadata", "")}
        self.next_id += 1
        self.tracks.insert(index + 1 if after else 0, track)
        return [("NewId", track["id"])]

    def delete_id(self, args):
        index = self.index_of(integer(args, "Value"))
        if index is None:
            return
        if self.tracks[index]["id"] == self.current:
            following = self.tracks[index + 1]["id"] if index + 1 < len(self.tracks) else 0
            playing = self.state == "Playing" and following != 0
            self.stop()
            self.current = 0
            if following:
                self.begin(following, playing)
        del self.tracks[index]

    def delete_all(self):
        self.tracks = []
        self.stop()
        self.current = 0

    def tick(self):
        with self.lock:
            duration = track_details(self.track()["metadata"])["Duration"]
            if self.state == "Playing" and duration and self.clock.position() >= duration:
                self.skip(1)
            self.changed()


class AvRenderer(Device):
    """A UPnP AV media renderer: AVTransport (with SetNextAVTransportURI), RenderingControl and
    ConnectionManager, reporting through LastChange."""

    def __init__(self, music):
        self.music = music
        super().__init__(RENDERER_PORT, "av-renderer", "urn:schemas-upnp-org:device:MediaRenderer:1", "AV Renderer")
        self.uri = ""
        self.metadata = ""
        self.next_uri = ""
        self.next_metadata = ""
        self.state = "NO_MEDIA_PRESENT"
        self.clock = Clock()
        self.volume = 30
        self.mute = False
        av = "urn:schemas-upnp-org:service:%s:1"
        self.add(Service("AVTransport", av % "AVTransport", {
            "SetAVTransportURI": self.set_uri,
            "SetNextAVTransportURI": self.set_next_uri,
            "GetMediaInfo": lambda args: self.instance(args) or [
                ("NrTracks", 1 if self.uri else 0), ("MediaDuration", self.duration()), ("CurrentURI", self.uri),
                ("CurrentURIMetaData", self.metadata), ("NextURI", self.next_uri),
                ("NextURIMetaData", self.next_metadata), ("PlayMedium", "NETWORK" if self.uri else "NONE"),
                ("RecordMedium", "NOT_IMPLEMENTED"), ("WriteStatus", "NOT_IMPLEMENTED")],
            "GetTransportInfo": lambda args: self.instance(args) or [
                ("CurrentTransportState", self.state), ("CurrentTransportStatus", "OK"), ("CurrentSpeed", "1")],
            "GetPositionInfo": lambda args: self.instance(args) or [
                ("Track", 1 if self.uri else 0), ("TrackDuration", self.duration()), ("TrackMetaData", self.metadata),
                ("TrackURI", self.uri), ("RelTime", hms(self.clock.position())), ("AbsTime", hms(self.clock.position())),
                ("RelCount", 2147483647), ("AbsCount", 2147483647)],
            "GetDeviceCapabilities": lambda args: self.instance(args) or [
                ("PlayMedia", "NETWORK"), ("RecMedia", "NOT_IMPLEMENTED"), ("RecQualityModes", "NOT_IMPLEMENTED")],
            "GetTransportSettings": lambda args: self.instance(args) or [
                ("PlayMode", "NORMAL"), ("RecQualityMode", "NOT_IMPLEMENTED")],
            "GetCurrentTransportActions": lambda args: self.instance(args) or [("Actions", self.actions())],
            "Play": self.play,
            "Pause": self.pause,
            "Stop": self.stop,
            "Seek": self.seek,
            "Next": lambda args: self.instance(args) or self.advance(),
            "Previous": lambda args: self.instance(args) or self.clock.seek(0),
        }, lambda: {"TransportState": self.state, "TransportStatus": "OK", "PlaybackStorageMedium": "NETWORK" if self.uri else "NONE",
                    "NumberOfTracks": 1 if self.uri else 0, "CurrentTrack": 1 if self.uri else 0,
                    "CurrentTrackDuration": self.duration(), "CurrentMediaDuration": self.duration(),
                    "CurrentTrackURI": self.uri, "AVTransportURI": self.uri, "CurrentTrackMetaData": self.metadata,
                    "AVTransportURIMetaData": self.metadata, "NextAVTransportURI": self.next_uri,
                    "NextAVTransportURIMetaData": self.next_metadata, "CurrentTransportActions": self.actions()},
            "urn:schemas-upnp-org:metadata-1-0/AVT/"))
        self.add(Service("RenderingControl", av % "RenderingControl", {
            "GetVolume": lambda args: self.channel(args) or [("CurrentVolume", self.volume)],
            "SetVolume": lambda args: self.channel(args) or setattr(
                self, "volume", min(100, max(0, integer(args, "DesiredVolume")))),
            "GetMute": lambda args: self.channel(args) or [("CurrentMute", self.mute)],
            "SetMute": lambda args: self.channel(args) or setattr(self, "mute", boolean(args.get("DesiredMute"))),
            "ListPresets": lambda args: self.instance(args) or [("CurrentPresetNameList", "FactoryDefaults")],
            "SelectPreset": lambda args: self.instance(args),
        }, lambda: {"Volume": self.volume, "Mute": int(self.mute)}, "urn:schemas-upnp-org:metadata-1-0/RCS/"))
        self.add(Service("ConnectionManager", av % "ConnectionManager", {
            "GetProtocolInfo": lambda args: [("Source", ""), ("Sink", protocol_info(self.sink()))],
            "GetCurrentConnectionIDs": lambda args: [("ConnectionIDs", "0")],
        }, lambda: {"SourceProtocolInfo": "", "SinkProtocolInfo": protocol_info(self.sink()), "CurrentConnectionIDs": "0"}))

    def sink(self):
        """The MIME types it plays: those written in <music>.av-sink (one a line), or all that the server serves."""
        if os.path.isfile(self.music + ".av-sink"):
            with open(self.music + ".av-sink") as f:
                return f.read().split()
        return sorted(set(AUDIO_TYPES.values()))

    @staticmethod
    def instance(args):
        if args.get("InstanceID") != "0":
            raise UpnpError(718, "Invalid InstanceID")

    def channel(self, args):
        self.instance(args)
        if args.get("Channel") != "Master":
            raise UpnpError(402, "Invalid Args")

    def duration(self):
        seconds = track_details(self.metadata)["Duration"]
        return hms(seconds) if seconds else "0:00:00"

    def actions(self):
        return {"PLAYING": "Pause,Stop,Seek,Next", "PAUSED_PLAYBACK": "Play,Stop,Seek",
                "STOPPED": "Play,Seek", "NO_MEDIA_PRESENT": ""}.get(self.state, "")

    def set_uri(self, args):
        self.instance(args)
        # A track whose format the renderer can't play (its res protocolInfo names a type that
        # SinkProtocolInfo lacks) is refused, as renderers do.
        try:
            res = ElementTree.fromstring(args.get("CurrentURIMetaData", "")).find(".//{%s}res" % DIDL_NS)
        except ElementTree.ParseError:
            res = None
        mime = (res.get("protocolInfo", "").split(":") + ["", "", ""])[2] if res is not None else ""
        if mime and mime not in self.sink():
            print("upnp_devices: the AV renderer refused %s (714)" % mime, flush=True)
            raise UpnpError(714, "Illegal MIME-type")
        self.uri = args.get("CurrentURI", "")
        self.metadata = args.get("CurrentURIMetaData", "")
        self.clock = Clock()
        if not self.uri:
            self.state = "NO_MEDIA_PRESENT"
        elif self.state == "PLAYING":
            self.clock.run(True)
        else:
            self.state = "STOPPED"

    def set_next_uri(self, args):
        self.instance(args)
        self.next_uri = args.get("NextURI", "")
        self.next_metadata = args.get("NextURIMetaData", "")

    def play(self, args):
        self.instance(args)
        if not self.uri:
            raise UpnpError(701, "Transition not available")
        self.state = "PLAYING"
        self.clock.run(True)

    def pause(self, args):
        self.instance(args)
        if self.state != "PLAYING":
            raise UpnpError(701, "Transition not available")
        self.state = "PAUSED_PLAYBACK"
        self.clock.run(False)

    def stop(self, args):
        self.instance(args)
        if self.uri:
            self.state = "STOPPED"
        self.clock.run(False)
        self.clock.seek(0)

    def seek(self, args):
        self.instance(args)
        if args.get("Unit") not in ("REL_TIME", "ABS_TIME") or not self.uri:
            raise UpnpError(710, "Seek mode not supported")
        self.clock.seek(seconds_of(args.get("Target")))

    def advance(self):
        """The queued next URI becomes the current one; without one the renderer stops."""
        if self.next_uri:
            self.uri, self.metadata = self.next_uri, self.next_metadata
            self.next_uri, self.next_metadata = "", ""
            self.clock = Clock()
            self.clock.run(self.state == "PLAYING")
        else:
            self.state = "STOPPED"
            self.clock.run(False)
            self.clock.seek(0)

    def tick(self):
        with self.lock:
            seconds = track_details(self.metadata)["Duration"]
            if self.state == "PLAYING" and seconds and self.clock.position() >= seconds:
                self.advance()
            self.changed()


def start(music_dir):
    devices = [MusicServer(os.path.abspath(music_dir)), OpenHomeRenderer(), AvRenderer(os.path.abspath(music_dir))]
    # The music server is the device itself: while device_http's device is off, it isn't found.
    import device_http
    devices[0].powered_off = lambda: device_http.DEVICE is not None and device_http.DEVICE.powered_off
    for device in devices:
        device.serve()

    def ticks():
        while True:
            time.sleep(1)
            for device in devices:
                device.tick()

    threading.Thread(target=ticks, daemon=True).start()
