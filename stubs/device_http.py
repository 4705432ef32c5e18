"""Stands in for the music server device's own HTTP APIs: file_api and rip_api (port 61055), rpc
(port 9000) and dev_api (port 80), on 127.0.0.1, doing the file work in the music folder (and, for its
USB storages, in the folders "<music>-usb" and "<music>-usb2").
"""
import errno
import io
import json
import locale
import os
import shutil
import socket
import struct
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FILE_PORT = 61055
RPC_PORT = 9000
DEV_PORT = 80

HOST_NAME = socket.gethostname()
STORAGE_NAME = "internal"
# The device's USB storages: folders beside the music folder ("<music>-usb", "<music>-usb2"), their paths
# from their roots; the second is plugged in only while its folder exists.
USB_NAME = "usb1"
USB2_NAME = "usb2"
# The folder that the device's file paths ("/contents/...") and its own paths
# ("/mnt/hda6/share/contents/...") start with.
CONTENTS = "contents"
SHARE_PATH = "/mnt/hda6/share"
# Tag editing works on these extensions (get_meta_extlist).
TAG_EXTENSIONS = ["flac", "dsf", "mp3", "m4a", "wav"]
TAG_KEYS = ["title", "album", "albumartist", "artist", "genre", "date", "tracknumber", "tracktotal",
            "discnumber", "disctotal", "isrc", "compilation", "composer", "performer", "comment",
            "albumsort", "titlesort", "artistsort"]
CHUNK = 64 * 1024
# A CD is read at this many times 176,400 bytes per second of audio (at the drive's SPEED "max").
RIP_SPEED = 8
CD_BYTES_PER_SECOND = 44100 * 2 * 2


class HttpError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code
        self.message = message


class Device:
    """The device's state: its folder, tags and artwork it keeps, file tasks, the CD drive and power."""

    def __init__(self, music):
        self.music = music
        self.usb = music + "-usb"
        os.makedirs(self.usb, exist_ok=True)
        self.usbs = {USB_NAME: self.usb, USB2_NAME: music + "-usb2"}
        self.lock = threading.Lock()
        self.tags = {}
        self.artwork = {}
        self.uploads = {}
        self.tasks = {}
        self.next_task = 1
        self.powered_off = False
        self.drive = CdDrive(self)

    # ---- paths
    def local(self, host, storage, path, name=None):
        if host != HOST_NAME or storage not in (STORAGE_NAME, *self.usbs):
            raise HttpError(404, "Not Found")
        parts = [p for p in (path or "/").split("/") if p]
        if name:
            parts += [name]
        if any(p in (".", "..") for p in parts):
            raise HttpError(400, "Bad Request")
        if storage in self.usbs:
            return os.path.join(self.usbs[storage], *parts)
        if not parts:
            return None
        if parts[0] != CONTENTS:
            raise HttpError(404, "Not Found")
        return os.path.join(self.music, *parts[1:])

    def existing(self, host, storage, path, name=None):
        target = self.local(host, storage, path, name)
        if target is None or not os.path.exists(target):
            raise HttpError(404, "Not Found")
        return target

    def new_task(self, task):
        with self.lock:
            task_id = str(self.next_task)
            self.next_task += 1
            task["taskId"] = task_id
            self.tasks[task_id] = task
        return task_id

    def room(self, target):
        """Bytes still free on target's storage: a USB storage holds the size written in <music>.usb-size, or the disk's."""
        size_file = self.music + ".usb-size"
        if not target.startswith(self.usb + os.sep) or not os.path.isfile(size_file):
            return None
        with open(size_file) as f:
            return int(f.read().strip()) - tree_size(self.usb)

    def rekey(self, old, new):
        """Tags and artwork the device keeps for a file follow it when it is moved or renamed."""
        with self.lock:
            for table in (self.tags, self.artwork):
                for key in [k for k in table if k == old or k.startswith(old + os.sep)]:
                    table[new + key[len(old):]] = table.pop(key)


def iso_date(seconds):
    return time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime(seconds)) + ".%03dZ" % int(seconds % 1 * 1000)


def tree_size(target):
    if os.path.isfile(target):
        return os.path.getsize(target)
    return sum(os.path.getsize(os.path.join(d, f)) for d, _, files in os.walk(target) for f in files)


def parse_multipart(content_type, body):
    boundary = content_type.split("boundary=", 1)[1].strip().strip('"').encode()
    parts = []
    for chunk in body.split(b"--" + boundary)[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, data = chunk.lstrip(b"\r\n").partition(b"\r\n\r\n")
        if data.endswith(b"\r\n"):
            data = data[:-2]
        disposition = {}
        for line in head.decode("utf-8", "replace").split("\r\n"):
            if line.lower().startswith("content-disposition:"):
                for item in line.split(";")[1:]:
                    key, _, value = item.strip().partition("=")
                    if key:
                        disposition[key] = value.strip('"')
        parts.append((disposition.get("name"), disposition.get("filename"), data))
    return parts


# ---------------------------------------------------------------- file_api


class Api:
    """An HTTP API of the device: each command is the method cmd_<command>."""

    def __init__(self, device):
        self.device = device

    def call(self, cmd, form, handler):
        method = getattr(self, "cmd_" + cmd, None)
        if method is None:
            raise HttpError(404, "Not Found")
        return method(form, handler)


class FileApi(Api):
    def cmd_server_list(self, form, handler):
        return {"result": [{"host_name": HOST_NAME, "ip_address": "127.0.0.1", "port": FILE_PORT,
                            "mac_address": mac_address(), "icon": "http://%s/icon.png" % handler.host(),
                            "api_version": "1"}]}

    def cmd_storage_list(self, form, handler):
        host = form.get("host_name")
        if host is not None and host != HOST_NAME:
            return {"result": []}
        return {"result": [{"storage_name": name, "size": usage.total, "used": usage.used, "avail": usage.free,
                            "writable": os.access(folder, os.W_OK)}
                           for name, folder in ((STORAGE_NAME, self.device.music), *self.device.usbs.items())
                           if os.path.isdir(folder)  # a USB storage that is taken out is not listed
                           for usage in [shutil.disk_usage(folder)]]}

    def cmd_file_list(self, form, handler):
        target = self.device.local(form.get("host_name"), form.get("storage_name"), form.get("path"))
        if target is None:
            entries = [(CONTENTS, self.device.music)]
        elif os.path.isdir(target):
            entries = [(n, os.path.join(target, n)) for n in os.listdir(target) if not n.startswith(".")]
        else:
            raise HttpError(404, "Not Found")
        descending = form.get("sort_criteria", "+title").startswith("-")
        entries.sort(key=lambda e: e[0].lower(), reverse=descending)
        start = int(form.get("starting_index", "0"))
        count = int(form.get("requested_count", "0")) or len(entries)
        page = entries[start:start + count]
        result = []
        for name, full in page:
            stat = os.stat(full)
            is_dir = os.path.isdir(full)
            url = None if is_dir else "http://%s/file/%s" % (
                handler.host(), urllib.parse.quote(os.path.relpath(full, self.device.music)))
            result.append({"name": name, "type": "directory" if is_dir else "file",
                           "date": iso_date(stat.st_mtime), "size": None if is_dir else stat.st_size,
                           "url": url})
        return {"host_name": form.get("host_name"), "storage_name": form.get("storage_name"),
                "path": form.get("path"), "starting_index": start, "number_returned": len(result),
                "total_matches": len(entries), "result": result}

    def cmd_get_meta_extlist(self, form, handler):
        return {"extlist": TAG_EXTENSIONS}

    def cmd_mkdir(self, form, handler):
        self.device.existing(form.get("host_name"), form.get("storage_name"), form.get("path"))
        if not form.get("name") or "/" in form.get("name"):
            raise HttpError(400, "Bad Request")
        target = self.device.local(form.get("host_name"), form.get("storage_name"), form.get("path"),
                                   form.get("name"))
        if os.path.exists(target):
            raise HttpError(409, "Conflict")
        os.mkdir(target)
        return None

    def cmd_rename(self, form, handler):
        host, storage, path = form.get("host_name"), form.get("storage_name"), form.get("path")
        source = self.device.existing(host, storage, path, form.get("name"))
        if not form.get("new_name") or "/" in form.get("new_name"):
            raise HttpError(400, "Bad Request")
        target = self.device.local(host, storage, path, form.get("new_name"))
        if os.path.exists(target):
            raise HttpError(409, "Conflict")
        os.rename(source, target)
        self.device.rekey(source, target)
        return None

    def cmd_copy(self, form, handler):
        return self.start_transfer("copy", form)

    def cmd_move(self, form, handler):
        return self.start_transfer("move", form)

    def cmd_remove(self, form, handler):
        host, storage, path = form.get("host_name"), form.get("storage_name"), form.get("path")
        names = form.get("name", "").split("/")
        sources = [self.device.existing(host, storage, path, n) for n in names]
        task = {"action": "remove", "path": path, "src_host_name": host, "src_strage_name": storage,
                "src_path": path, "dst_host_name": None, "dst_storage_name": None, "dst_path": None,
                "cancel": threading.Event(),
                "status": [self.item(n, s) for n, s in zip(names, sources)]}
        task_id = self.device.new_task(task)
        threading.Thread(target=self.run_remove, args=(task, sources), daemon=True).start()
        return {"taskId": task_id}

    def start_transfer(self, action, form):
        src = (form.get("src_host_name"), form.get("src_storage_name"), form.get("src_path"))
        dst = (form.get("dst_host_name"), form.get("dst_storage_name"), form.get("dst_path"))
        names = form.get("src_name", "").split("/")
        sources = [self.device.existing(*src, n) for n in names]
        target_dir = self.device.existing(*dst)
        if not os.path.isdir(target_dir):
            raise HttpError(404, "Not Found")
        task = {"action": action, "path": src[2], "src_host_name": src[0], "src_strage_name": src[1],
                "src_path": src[2], "dst_host_name": dst[0], "dst_storage_name": dst[1],
                "dst_path": dst[2], "cancel": threading.Event(),
                "status": [self.item(n, s) for n, s in zip(names, sources)]}
        task_id = self.device.new_task(task)
        threading.Thread(target=self.run_transfer, args=(task, sources, target_dir), daemon=True).start()
        return {"taskId": task_id}

    @staticmethod
    def item(name, source):
        size = tree_size(source)
        return {"name": name, "dir_size": size if os.path.isdir(source) else None, "src_name": name,
                "done": 0, "status": "waiting", "total": size}

    def run_transfer(self, task, sources, target_dir):
        for entry, source in zip(task["status"], sources):
            if task["cancel"].is_set():
                entry["status"] = "cancelled"
                continue
            target = os.path.join(target_dir, os.path.basename(source))
            # A copy replaces a file of that name: the USB transfer's "Overwrite" sends the same copy.
            taken = os.path.exists(target) and not (task["action"] == "copy" and os.path.isfile(target))
            if taken or target == source or target.startswith(source + os.sep):
                entry["status"] = "error"
                continue
            entry["status"] = "processing"
            try:
                if self.copy_tree(source, target, entry, task["cancel"]):
                    if task["action"] == "move":
                        remove_tree(source)
                        self.device.rekey(source, target)
                    entry["status"] = "done"
                else:
                    remove_tree(target)
                    entry["status"] = "cancelled"
            except OSError as e:
                remove_tree(target)
                entry["status"] = "enospc" if e.errno == 28 else "error"

    def copy_tree(self, source, target, entry, cancel):
        """Copies in chunks, counting the bytes done; False once cancelled."""
        if os.path.isdir(source):
            os.mkdir(target)
            for name in sorted(os.listdir(source)):
                if not self.copy_tree(os.path.join(source, name), os.path.join(target, name), entry, cancel):
                    return False
            return True
        with open(source, "rb") as src, open(target, "wb") as dst:
            while True:
                if cancel.is_set():
                    return False
                data = src.read(CHUNK)
                if not data:
                    break
                room = self.device.room(target)
                if room is not None and room < len(data):
                    raise OSError(errno.ENOSPC, "No space left on device")
                dst.write(data)
                entry["done"] += len(data)
                # The device's disk copies at about 12 MB/s.
                time.sleep(0.005)
        shutil.copystat(source, target)
        return True

    def run_remove(self, task, sources):
        for entry, source in zip(task["status"], sources):
            if task["cancel"].is_set():
                entry["status"] = "cancelled"
                continue
            entry["status"] = "processing"
            remove_tree(source)
            with self.device.lock:
                for table in (self.device.tags, self.device.artwork):
                    for key in [k for k in table if k == source or k.startswith(source + os.sep)]:
                        del table[key]
            entry["done"] = entry["total"]
            entry["status"] = "done"

    def cmd_cancel_process(self, form, handler):
        with self.device.lock:
            tasks = list(self.device.tasks.values())
        for task in tasks:
            task["cancel"].set()
        # The answer comes once the tasks have stopped and taken their partial copies away.
        deadline = time.time() + 10
        while time.time() < deadline and any(
                s["status"] in ("waiting", "processing") for task in tasks for s in task["status"]):
            time.sleep(0.01)
        return None

    def cmd_process_status(self, form, handler):
        with self.device.lock:
            task = self.device.tasks.get(form.get("taskId"))
        if task is None:
            raise HttpError(404, "Not Found")
        detail = {k: v for k, v in task.items() if k != "cancel"}
        detail["status"] = [dict(s) for s in task["status"]]
        return {"result": [detail]}

    # ---- tags and artwork
    def cmd_get_metadata(self, form, handler):
        keys = (form.get("host_name"), form.get("storage_name"), form.get("path"), form.get("name"))
        target = self.device.existing(*keys)
        if not os.path.isfile(target):
            raise HttpError(404, "Not Found")
        with self.device.lock:
            tags = dict(self.device.tags.get(target) or default_tags(target))
        reply = dict(zip(["host_name", "storage_name", "path", "name"], keys))
        reply.update({k: tags.get(k) for k in TAG_KEYS})
        return reply

    def cmd_set_metadata(self, form, handler):
        target = self.device.existing(form.get("host_name"), form.get("storage_name"), form.get("path"),
                                      form.get("name"))
        if not os.path.isfile(target) or target.rsplit(".", 1)[-1].lower() not in TAG_EXTENSIONS:
            raise HttpError(415, "Unsupported Media Type")
        with self.device.lock:
            tags = self.device.tags.setdefault(target, default_tags(target))
            for key in TAG_KEYS:
                if key in form:
                    tags[key] = form[key] or None
        return None

    def cmd_get_artwork(self, form, handler):
        target = self.device.existing(form.get("host_name"), form.get("storage_name"), form.get("path"),
                                      form.get("name"))
        with self.device.lock:
            data = self.device.artwork.get(target)
        if data is None:
            for cover in ("cover.jpg", "folder.jpg", "cover.png", "folder.png"):
                candidate = os.path.join(os.path.dirname(target), cover)
                if os.path.isfile(candidate):
                    with open(candidate, "rb") as f:
                        data = f.read()
                    break
        return Raw(data, "image/jpeg")

    def cmd_set_artwork(self, form, handler):
        keys = (form.get("host_name"), form.get("storage_name"), form.get("path"), form.get("name"))
        target = self.device.existing(*keys)
        if form.get("set_artwork") != "true":
            with self.device.lock:
                self.device.artwork.pop(target, None)
            return None
        reply = dict(zip(["host_name", "storage_name", "path", "name"], keys))
        reply["upload_url"] = self.upload_url(handler, ("artwork", target))
        return reply

    def cmd_create_file(self, form, handler):
        keys = (form.get("host_name"), form.get("storage_name"), form.get("path"), form.get("name"))
        self.device.existing(*keys[:3])
        target = self.device.local(*keys)
        if os.path.exists(target) and form.get("overwrite") != "true":
            # The device refuses a name that is taken with 403 (the app's "duplicate file name").
            raise HttpError(403, "Forbidden")
        reply = dict(zip(["host_name", "storage_name", "path", "name"], keys))
        reply["upload_url"] = self.upload_url(handler, ("m3u", target))
        return reply

    def upload_url(self, handler, what):
        token = os.urandom(8).hex()
        with self.device.lock:
            self.device.uploads[token] = what
        return "http://%s/upload/%s" % (handler.host(), token)

    def upload(self, token, handler):
        with self.device.lock:
            what = self.device.uploads.pop(token, None)
        if what is None:
            raise HttpError(404, "Not Found")
        field, target = what
        parts = [p for p in parse_multipart(handler.headers.get("Content-Type", ""), handler.body())
                 if p[0] == field]
        if not parts:
            raise HttpError(400, "Bad Request")
        if field == "m3u":
            with open(target, "wb") as f:
                f.write(parts[0][2])
        else:
            with self.device.lock:
                self.device.artwork[target] = parts[0][2]
        return None


def default_tags(target):
    """A file whose tags were never written reads its title from its name."""
    tags = dict.fromkeys(TAG_KEYS)
    tags["title"] = os.path.splitext(os.path.basename(target))[0]
    return tags


def remove_tree(target):
    if os.path.isdir(target):
        shutil.rmtree(target, ignore_errors=True)
    elif os.path.exists(target):
        os.remove(target)


class Raw:
    def __init__(self, data, content_type):
        self.data = data
        self.content_type = content_type


# ---------------------------------------------------------------- rip_api


class CdDrive:
    """A CD drive with a disc in it; ripping writes the chosen tracks into the music folder."""

    def __init__(self, device):
        self.device = device
        self.tray = "close"
        self.medium = 1
        durations = ["0:02", "0:03", "0:02"]
        self.original = {"album": "Album", "albumartist": "Artist", "genre": "Pop", "tracktotal": 3,
                         "disctotal": 1, "discnumber": 1,
                         "tracks": [{"title": "Track %d" % (i + 1), "artist": "Artist", "tracknumber": i + 1,
                                     "genre": "Pop", "duration": d} for i, d in enumerate(durations)]}
        self.edited = None
        self.original_artwork = None
        self.artwork = None
        self.settings = {"RIPPING": "auto", "AR": "off", "RETRY": "1", "SPEED": "max", "OFFSETS": "0",
                         "ENCODE": "WAV", "FLAC_LEVEL": "5", "LANG": "en", "GNERR": "off"}
        self.process = None

    def metadata(self, mode):
        if not self.medium:
            raise HttpError(404, "Not Found")
        source = self.edited if mode == "edited" and self.edited else self.original
        return json.loads(json.dumps(source))

    def running(self):
        return self.process is not None and self.process["thread"].is_alive()


class RipApi(Api):
    def __init__(self, device):
        super().__init__(device)
        self.drive = device.drive

    def cmd_get_status(self, form, handler):
        drive = self.drive
        running = drive.running()
        return {"odd": {"active": 1, "medium": drive.medium, "model": "CD drive",
                        "AccurateRip": drive.settings["AR"]},
                "ripping": {"active": 1 if running else 0,
                            "taskId": drive.process["taskId"] if drive.process else 0},
                "api_version": "1"}

    def cmd_get_setting(self, form, handler):
        return dict(self.drive.settings)

    def cmd_set_setting(self, form, handler):
        if self.drive.running():
            raise HttpError(409, "Conflict")
        for key in self.drive.settings:
            if key in form:
                self.drive.settings[key] = form[key]
        return None

    def cmd_tray_ctrl(self, form, handler):
        drive = self.drive
        tray = form.get("tray")
        if tray is None:
            return {"tray": "processing" if drive.running() else drive.tray}
        if tray not in ("open", "close"):
            raise HttpError(400, "Bad Request")
        if drive.running():
            raise HttpError(409, "Conflict")
        drive.tray = tray
        # The disc stays in the tray: it is readable once the tray is closed again.
        drive.medium = 1 if tray == "close" else 0
        if tray == "open":
            drive.edited = None
            drive.artwork = drive.original_artwork
        return None

    def cmd_get_metadata(self, form, handler):
        return {"status": "ok", "result": self.drive.metadata(form.get("mode"))}

    def cmd_set_metadata(self, form, handler):
        body = json.loads(handler.body() or b"{}")
        meta = self.drive.metadata("edited")
        for key in ("album", "albumartist", "genre"):
            if body.get(key) is not None:
                meta[key] = body[key]
        for track in body.get("tracks", []):
            for current in meta["tracks"]:
                if current["tracknumber"] == track.get("tracknumber"):
                    current.update({k: v for k, v in track.items() if v is not None})
        self.drive.edited = meta
        return None

    def cmd_get_artwork(self, form, handler):
        if not self.drive.medium:
            raise HttpError(404, "Not Found")
        data = self.drive.original_artwork if form.get("mode") == "original" else self.drive.artwork
        return Raw(data, "image/jpeg")

    def cmd_set_artwork(self, form, handler):
        content_type = handler.headers.get("Content-Type", "")
        if content_type.startswith("multipart/"):
            parts = parse_multipart(content_type, handler.body())
            if not parts:
                raise HttpError(400, "Bad Request")
            self.drive.artwork = parts[0][2]
        else:
            # A mode with no image puts back the artwork of that mode.
            self.drive.artwork = self.drive.original_artwork if form.get("mode") == "original" else None
        return None

    def cmd_start_process(self, form, handler):
        drive = self.drive
        if not drive.medium:
            raise HttpError(404, "Not Found")
        if drive.running():
            raise HttpError(409, "Conflict")
        try:
            numbers = [int(t) for t in form.get("tracks", "").split(",")]
        except ValueError:
            raise HttpError(400, "Bad Request")
        meta = drive.metadata("edited")
        tracks = [t for t in meta["tracks"] if t["tracknumber"] in numbers]
        if not tracks:
            raise HttpError(400, "Bad Request")
        with self.device.lock:
            task_id = self.device.next_task
            self.device.next_task += 1
        status = [{"tracknumber": t["tracknumber"], "done": 0, "status": "waiting",
                   "AccurateRip": "UNKNOWN" if drive.settings["AR"] == "on" else None, "crc": None,
                   "confidence": None, "trycounts": 0, "total": seconds(t["duration"]) * CD_BYTES_PER_SECOND}
                  for t in tracks]
        process = {"taskId": task_id, "tracks": ",".join(str(t["tracknumber"]) for t in tracks),
                   "status": status, "cancel": threading.Event()}
        process["thread"] = threading.Thread(target=self.rip, args=(process, meta, tracks, dict(drive.settings)),
                                             daemon=True)
        drive.process = process
        process["thread"].start()
        return {"taskId": task_id}

    def rip(self, process, meta, tracks, settings):
        folder = os.path.join(self.device.music, safe(meta["albumartist"]), safe(meta["album"]))
        flac = settings["ENCODE"] == "FLAC"
        speed = RIP_SPEED if settings["SPEED"] == "max" else int(settings["SPEED"])
        for entry, track in zip(process["status"], tracks):
            if process["cancel"].is_set():
                entry["status"] = "abort"
                continue
            entry["status"] = "processing"
            entry["trycounts"] = 1
            name = "%02d %s.%s" % (track["tracknumber"], safe(track["title"]), "flac" if flac else "wav")
            target = os.path.join(folder, name)
            frames = entry["total"] // 4
            frame_number = 0
            try:
                os.makedirs(folder, exist_ok=True)
                with open(target, "wb") as f:
                    f.write(flac_header(frames) if flac else wav_header(frames))
                    while entry["done"] < entry["total"]:
                        if process["cancel"].is_set():
                            break
                        # About speed times real time, in whole 4096-sample blocks.
                        step = min(4096 * 4 * speed, entry["total"] - entry["done"])
                        if flac:
                            data, frame_number = flac_frames(step // 4, frame_number)
                            f.write(data)
                        else:
                            f.write(bytes(step))
                        entry["done"] += step
                        time.sleep(0.1)
            except OSError as e:
                # A track the device could not write is reported as such: "enospc" when its storage
                # is full, otherwise aborted.
                entry["status"] = "enospc" if e.errno == errno.ENOSPC else "abort"
                continue
            if process["cancel"].is_set():
                os.remove(target)
                entry["status"] = "abort"
                continue
            with self.device.lock:
                tags = default_tags(target)
                tags.update({"title": track["title"], "artist": track.get("artist"), "album": meta["album"],
                             "albumartist": meta["albumartist"], "genre": track.get("genre"),
                             "tracknumber": str(track["tracknumber"]), "tracktotal": str(meta["tracktotal"])})
                self.device.tags[target] = tags
                if self.drive.artwork:
                    self.device.artwork[target] = self.drive.artwork
            if entry["AccurateRip"] is not None:
                entry["AccurateRip"] = "SKIP"
            entry["status"] = "done"

    def cmd_process_status(self, form, handler):
        process = self.drive.process
        if process is None or str(process["taskId"]) != form.get("taskId"):
            raise HttpError(404, "Not Found")
        return {"result": {"status": [dict(s) for s in process["status"]],
                           "currentspeed": "%dx" % RIP_SPEED if self.drive.running() else "0x",
                           "taskId": process["taskId"], "tracks": process["tracks"]}}

    def cmd_cancel_process(self, form, handler):
        if self.drive.process is None:
            raise HttpError(404, "Not Found")
        self.drive.process["cancel"].set()
        self.drive.process["thread"].join()
        return None


def seconds(duration):
    minutes, _, secs = duration.partition(":")
    return int(minutes) * 60 + int(secs)


def safe(name):
    return "".join("_" if c in '/\\:*?"<>|' else c for c in name).strip() or "_"


def wav_header(frames):
    size = frames * 4
    return (b"RIFF" + struct.pack("<I", 36 + size) + b"WAVEfmt " +
            struct.pack("<IHHIIHH", 16, 1, 2, 44100, CD_BYTES_PER_SECOND, 4, 16) + b"data" + struct.pack("<I", size))


def flac_header(frames):
    """fLaC and a STREAMINFO block for 44.1 kHz, 2 channels, 16 bits, 4096-sample blocks."""
    info = struct.pack(">HH", 4096, 4096) + b"\0\0\0\0\0\0"
    info += ((44100 << 44) | (1 << 41) | (15 << 36) | frames).to_bytes(8, "big") + bytes(16)
    return b"fLaC" + bytes([0x80]) + len(info).to_bytes(3, "big") + info


def crc8(data):
    crc = 0
    for byte in data:
        crc ^= byte
        for _ in range(8):
            crc = ((crc << 1) ^ 0x07) & 0xFF if crc & 0x80 else (crc << 1) & 0xFF
    return crc


def crc16(data):
    crc = 0
    for byte in data:
        crc ^= byte << 8
        for _ in range(8):
            crc = ((crc << 1) ^ 0x8005) & 0xFFFF if crc & 0x8000 else (crc << 1) & 0xFFFF
    return crc


def utf8_number(n):
    """FLAC's UTF-8-like coding of a frame number."""
    if n < 0x80:
        return bytes([n])
    data = chr(n).encode("utf-8", "surrogatepass")
    return data


def flac_frames(samples, first):
    """Frames of digital silence, numbered from first: each channel a CONSTANT subframe of 0."""
    out = io.BytesIO()
    number = first
    while samples > 0:
        block = min(samples, 4096)
        samples -= block
        # Sync, fixed block size; block size from a 16-bit field, 44.1 kHz; left/right, 16 bits.
        header = bytes([0xFF, 0xF8, 0x79, 0x18]) + utf8_number(number) + (block - 1).to_bytes(2, "big")
        header += bytes([crc8(header)])
        frame = header + bytes(6)
        out.write(frame + crc16(frame).to_bytes(2, "big"))
        number += 1
    return out.getvalue(), number


# ---------------------------------------------------------------- rpc and dev_api


class Rpc:
    def __init__(self, device):
        self.device = device

    def get_path(self, query):
        """An object id is the item's path in the music folder, as the music server's ids
        ("0$1/<path>") hold it; the reply is the device's own path."""
        object_id = urllib.parse.unquote(query.get("id", "")).removeprefix("0$1/")
        relative = os.path.normpath(object_id.strip("/")) if object_id.strip("/") else ""
        if not object_id or relative.startswith(".."):
            raise HttpError(404, "Not Found")
        if not os.path.exists(os.path.join(self.device.music, relative)):
            raise HttpError(404, "Not Found")
        return "/".join([SHARE_PATH, CONTENTS, relative.replace(os.sep, "/")])


def mac_address():
    for name in sorted(os.listdir("/sys/class/net")) if os.path.isdir("/sys/class/net") else []:
        try:
            with open("/sys/class/net/%s/address" % name) as f:
                address = f.read().strip()
        except OSError:
            continue
        if address and address != "00:00:00:00:00:00":
            return address
    return "00:00:00:00:00:00"


def lan_port(name):
    base = "/sys/class/net/%s/" % name
    try:
        with open(base + "operstate") as f:
            up = f.read().strip() in ("up", "unknown")
    except OSError:
        return {"status": 0, "speed": None, "fail": 0}
    try:
        with open(base + "speed") as f:
            speed = f.read().strip() + "Mbps"
    except OSError:
        speed = None
    return {"status": 1 if up else 0, "speed": speed, "fail": 0}


class DevApi(Api):

    def cmd_locale_info(self, form, handler):
        name = locale.getlocale()[0] or os.environ.get("LANG", "en_US").split(".")[0]
        # The device's region setting, once written in the file <music>.locale (such as "jp").
        if os.path.exists(self.device.music + ".locale"):
            with open(self.device.music + ".locale") as f:
                name = f.read().strip()
        return {"locale": name, "error": 0}

    def device_info(self, item):
        if item not in ("all", "network", "disk", "port", "iosupdate"):
            raise HttpError(400, "Bad Request")
        reply = dict.fromkeys(["iosupdate", "network", "audioport", "nwport", "disk", "downloader", "share"])
        reply["error"] = 0
        interfaces = sorted(n for n in os.listdir("/sys/class/net")) if os.path.isdir("/sys/class/net") else []
        wired = [n for n in interfaces if n != "lo"] or ["lo"]
        if item in ("all", "network"):
            reply["network"] = {"name": HOST_NAME, "ip": "127.0.0.1", "mac": mac_address(), "fail": 0}
        if item in ("all", "disk"):
            usage = shutil.disk_usage(self.device.music)
            reply["disk"] = {"all": usage.total, "used": usage.used, "free": usage.free, "fail": 0}
        if item in ("all", "port"):
            reply["nwport"] = lan_port(wired[0])
            reply["audioport"] = lan_port(wired[1] if len(wired) > 1 else "lo")
        if item in ("all", "iosupdate"):
            # A newer firmware is offered once its version is in the file <music>.firmware.
            offered = None
            if os.path.exists(self.device.music + ".firmware"):
                with open(self.device.music + ".firmware") as f:
                    offered = f.read().strip()
            reply["iosupdate"] = {"version": os.uname().release, "beta": "0", "internet": 0,
                                  "notify": 1 if offered and offered != os.uname().release else 0, "fail": 0}
        if item == "all":
            reply["downloader"] = {"totalCount": 0, "modules": [], "fail": 0}
            reply["share"] = {"status": 1 if os.access(self.device.music, os.W_OK) else 0, "fail": 0}
        return reply

    def cmd_usb_info(self, form, handler):
        drive = self.device.drive
        return {"storage": {"share": None, "backup": None,
                            "odd": {"active": 1, "model": "CD drive", "medium": drive.medium}, "fail": 0},
                "dac": {"active": 0, "model": None, "fail": 0}, "error": 0}

    def cmd_power_off(self, form, handler):
        self.device.powered_off = True
        print("device_http: power off requested", flush=True)
        return None


# ---------------------------------------------------------------- HTTP


def make_handler(device, routes):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def log_message(self, *args):
            pass

        def host(self):
            return self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]

        def body(self):
            if self._body is None:
                self._body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            return self._body

        def form(self):
            if self.headers.get("Content-Type", "").startswith("application/x-www-form-urlencoded"):
                return dict(urllib.parse.parse_qsl(self.body().decode(), keep_blank_values=True))
            return {}

        def do_GET(self):
            self.dispatch("GET")

        def do_POST(self):
            self.dispatch("POST")

        def dispatch(self, method):
            # One handler serves every request of a kept-alive connection.
            self._body = None
            url = urllib.parse.urlsplit(self.path)
            try:
                reply = routes(method, url, self)
                self.body()
                if reply is None:
                    self.send(200, b"", "text/plain")
                elif isinstance(reply, Raw):
                    if reply.data is None:
                        self.send(204, b"", None)
                    else:
                        self.send(200, reply.data, reply.content_type)
                elif isinstance(reply, str):
                    self.send(200, reply.encode(), "text/plain; charset=utf-8")
                else:
                    self.send(200, json.dumps(reply).encode(), "application/json")
            except HttpError as e:
                self.body()
                self.send(e.code, e.message.encode(), "text/plain", e.message)

        def send(self, code, data, content_type, message=None):
            self.send_response(code, message)
            if content_type:
                self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

    return Handler


def serve(port, handler):
    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(("127.0.0.1", port), handler)
    server.daemon_threads = True
    threading.Thread(target=server.serve_forever, daemon=True).start()


def wake_on_lan(device):
    """Wake-on-LAN on UDP 2304 of 127.0.0.1 (setting wol.broadcast.address): a magic packet (six
    0xFF, then the device's MAC 16 times) for this device powers it on."""
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind(("127.0.0.1", 2304))
    mac = bytes(int(part, 16) for part in mac_address().split(":"))
    while True:
        packet = sock.recv(1024)
        if packet == b"\xff" * 6 + mac * 16 and device.powered_off:
            device.powered_off = False
            print("device_http: woken by Wake-on-LAN", flush=True)


DEVICE = None


def start(music_dir):
    global DEVICE
    device = DEVICE = Device(music_dir)
    threading.Thread(target=wake_on_lan, args=(device,), daemon=True).start()
    file_api, rip_api, dev_api, rpc = FileApi(device), RipApi(device), DevApi(device), Rpc(device)

    def device_routes(method, url, handler):
        parts = url.path.strip("/").split("/")
        if method == "POST" and len(parts) == 3 and parts[0] == "file_api" and parts[1] == "1":
            return file_api.call(parts[2], handler.form(), handler)
        if method == "POST" and len(parts) == 3 and parts[0] == "rip_api" and parts[1] == "1":
            return rip_api.call(parts[2], handler.form(), handler)
        if method == "POST" and len(parts) == 2 and parts[0] == "upload":
            return file_api.upload(parts[1], handler)
        if method == "GET" and url.path == "/icon.png":  # the device's icon, a plain placeholder
            with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "device_icon.png"), "rb") as f:
                return Raw(f.read(), "image/png")
        if method == "GET" and parts[0] == "file" and len(parts) > 1:
            target = os.path.join(music_dir, *[urllib.parse.unquote(p) for p in parts[1:]])
            if ".." in parts or not os.path.isfile(target):
                raise HttpError(404, "Not Found")
            with open(target, "rb") as f:
                return Raw(f.read(), "application/octet-stream")
        raise HttpError(404, "Not Found")

    def rpc_routes(method, url, handler):
        if method == "GET" and url.path == "/rpc/get_path":
            return rpc.get_path(dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True)))
        raise HttpError(404, "Not Found")

    def dev_routes(method, url, handler):
        # A device that is off doesn't answer (and so refuses to power off again); Wake-on-LAN
        # brings it back.
        if device.powered_off:
            raise HttpError(503, "Service Unavailable")
        parts = url.path.strip("/").split("/")
        if method == "GET" and url.path == "/dev_api/devinfo.cgi":
            return dev_api.device_info(dict(urllib.parse.parse_qsl(url.query)).get("param", "all"))
        if method == "POST" and len(parts) == 2 and parts[0] == "dev_api":
            return dev_api.call(parts[1], handler.form(), handler)
        raise HttpError(404, "Not Found")

    serve(FILE_PORT, make_handler(device, device_routes))
    serve(RPC_PORT, make_handler(device, rpc_routes))
    serve(DEV_PORT, make_handler(device, dev_routes))
