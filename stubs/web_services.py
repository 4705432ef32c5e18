"""Stands in for the two web services the app calls: CD information (album search, an artist's
albums, news; setting cdreco.base.url), genre rankings (setting genrerank.base.url) and the music
store's album track lists (setting musicstore.playlist.url, port 18083).

Both answer from the small catalogue below. The CD information service takes one JSON object in
the query parameter `query` (as app.preferences.RecoApiImpl builds it); its search terms follow the
boolean form "+word +\"a phrase\"". The ranking service serves one file per category,
`<category>.json`, ranked by play count.
"""
import json
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HOST = "127.0.0.1"
CDRECO_PORT = 18081
GENRERANK_PORT = 18082
STORE_PORT = 18083

ARTISTS = [
    {"namecd": "A001", "namenm": "Blue Harbor Quartet", "namenmk": "ブルーハーバーカルテット",
     "namenme": "Blue Harbor Quartet", "profile": "A jazz quartet from a port town."},
    {"namecd": "A002", "namenm": "星野みずき", "namenmk": "ホシノミズキ",
     "namenme": "Mizuki Hoshino", "profile": "Singer and songwriter."},
    {"namecd": "A003", "namenm": "North Wind Strings", "namenmk": "ノースウィンドストリングス",
     "namenme": "North Wind Strings", "profile": "A string ensemble."},
]

# Each album: its artists (namecd), genre (a ranking category), and songs with play and user counts.
# Release dates are eight digits, year, month and day, as the app reads them.
ALBUMS = [
    {"kcd": "K1001", "titlenm": "Harbor Lights", "titlenmk": "ハーバーライツ", "releasedt": "20150401",
     "albumflg": 1, "kumisu": 1, "ltdflg": 0, "shinpucomment": "Their first album.", "imgflg": 1,
     "artists": ["A001"], "genre": "jazz",
     "songs": [("Morning Pier", "モーニングピア", 120, 40), ("Slow Tide", "スロータイド", 310, 90),
               ("Harbor Lights", "ハーバーライツ", 95, 30)]},
    {"kcd": "K1002", "titlenm": "Harbor Lights (Live)", "titlenmk": "ハーバーライツライブ",
     "releasedt": "20170915", "albumflg": 1, "kumisu": 2, "ltdflg": 1,
     "shinpucomment": "Recorded live.", "imgflg": 0, "artists": ["A001"], "genre": "jazz",
     "songs": [("Slow Tide - Live", "スロータイドライブ", 60, 20)]},
    {"kcd": "K1003", "titlenm": "Night Road", "titlenmk": "ナイトロード", "releasedt": "20190120",
     "albumflg": 1, "kumisu": 1, "ltdflg": 0, "shinpucomment": "", "imgflg": 1,
     "artists": ["A001"], "genre": "jazz",
     "songs": [("Night Road", "ナイトロード", 200, 70)]},
    {"kcd": "K2001", "titlenm": "夏の手紙", "titlenmk": "ナツノテガミ", "releasedt": "20200707",
     "albumflg": 1, "kumisu": 1, "ltdflg": 0, "shinpucomment": "A summer album.", "imgflg": 1,
     "artists": ["A002"], "genre": "hougaku",
     "songs": [("夏の手紙", "ナツノテガミ", 540, 210), ("夕立", "ユウダチ", 330, 150)]},
    {"kcd": "K3001", "titlenm": "Four Seasons Suite", "titlenmk": "フォーシーズンズスイート",
     "releasedt": "20121111", "albumflg": 1, "kumisu": 1, "ltdflg": 0, "shinpucomment": "",
     "imgflg": 1, "artists": ["A003"], "genre": "classic",
     "songs": [("Spring", "スプリング", 80, 25), ("Winter", "ウィンター", 150, 60)]},
]

NEWS = [
    {"namecd": "A001", "newscd": "N%03d" % i, "newsm": "Harbor news %d" % i,
     "newsh": "Blue Harbor Quartet news item %d." % i} for i in range(1, 26)
] + [
    {"namecd": "A002", "newscd": "N101", "newsm": "新曲のお知らせ", "newsh": "A new song is out."},
]

CATEGORIES = ["hougaku", "yougaku", "tv_cinema_anime", "jazz", "classic", "easylistening"]


class BadRequest(Exception):
    pass


def artist(namecd):
    return next((a for a in ARTISTS if a["namecd"] == namecd), None)


def terms(text):
    """Splits "+word +\"a phrase\"" into its terms, lower-cased, without the operators."""
    out, i = [], 0
    text = text or ""
    while i < len(text):
        if text[i].isspace() or text[i] == "+":
            i += 1
        elif text[i] == '"':
            end = text.find('"', i + 1)
            end = len(text) if end < 0 else end
            out.append(text[i + 1:end].lower())
            i = end + 1
        else:
            end = i
            while end < len(text) and not text[end].isspace():
                end += 1
            out.append(text[i:end].lower())
            i = end
    return [t for t in out if t]


def matches(words, *fields):
    haystack = " ".join(f.lower() for f in fields)
    return all(w in haystack for w in words)


def album_json(album):
    artists = [artist(cd) for cd in album["artists"]]
    songs = [{"kcd": album["kcd"], "discno": 1, "trackno": n + 1, "songnm": s[0], "songnmk": s[1],
              "comment": "", "artist": [dict(a, actnm="") for a in artists]}
             for n, s in enumerate(album["songs"])]
    keys = ("kcd", "titlenm", "titlenmk", "releasedt", "albumflg", "kumisu", "ltdflg", "shinpucomment")
    return dict({k: album[k] for k in keys}, artists=artists, songs=songs)


def search_albums(q, base):
    if q.get("type") != 1:
        raise BadRequest("unknown type")
    title, name = terms(q.get("titlenm")), terms(q.get("namenm"))
    results = [album_json(a) for a in ALBUMS
               if matches(title, a["titlenm"], a["titlenmk"])
               and any(matches(name, x["namenm"], x["namenmk"], x["namenme"])
                       for x in map(artist, a["artists"]))]
    return {"status": 200, "data": [{"search_kcd": "", "search_album": q.get("titlenm", ""),
                                     "search_artist": q.get("namenm", ""), "results": results}]}


def artist_reply(q, base):
    namecd = q.get("namecd")
    if q.get("type") == 1:
        found = artist(namecd)
        if found is None:
            return 404, {"status": 404, "message": "no such artist"}
        return {"status": 200, "data": found}
    if q.get("type") != 2:
        raise BadRequest("unknown type")
    keys = ("kcd", "titlenm", "releasedt", "albumflg", "kumisu", "ltdflg", "imgflg")
    albums = [{k: a[k] for k in keys} for a in ALBUMS if namecd in a["artists"]]
    return {"status": 200, "path": base + "image/", "data": albums}


def news_reply(q, base):
    try:
        offset, limit = int(q.get("offset", 0)), int(q.get("limit", 10))
    except (TypeError, ValueError):
        raise BadRequest("offset and limit must be numbers")
    items = [{k: n[k] for k in ("newscd", "newsm", "newsh")} for n in NEWS if n["namecd"] == q.get("namecd")]
    page = items[offset:offset + limit]
    return {"status": 200, "data": {"count": len(page), "offset": offset, "limit": limit, "results": page}}


def ranking(category):
    rows = [(song, album) for album in ALBUMS if album["genre"] == category for song in album["songs"]]
    rows.sort(key=lambda r: -r[0][2])
    return {"category": category, "rank": [
        {"ranking": str(n + 1), "title": song[0], "artist": artist(album["artists"][0])["namenm"],
         "album": album["titlenm"], "play_cnt": song[2], "user_cnt": song[3], "genre": category,
         "kcd": album["kcd"]} for n, (song, album) in enumerate(rows)]}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, code, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


class CdRecoHandler(Handler):
    ROUTES = {"/album": search_albums, "/artist": artist_reply, "/news": news_reply}

    def do_GET(self):
        url = urlsplit(self.path)
        route = self.ROUTES.get(url.path)
        if route is None:
            return self.reply(404, {"status": 404, "message": "not found"})
        try:
            q = json.loads(parse_qs(url.query).get("query", [""])[0])
            if not isinstance(q, dict):
                raise BadRequest("query is not an object")
            result = route(q, "http://%s:%d/" % self.server.server_address)
        except (ValueError, BadRequest) as e:
            return self.reply(400, {"status": 400, "message": str(e)})
        code, body = result if isinstance(result, tuple) else (200, result)
        self.reply(code, body)


class GenreRankHandler(Handler):
    def do_GET(self):
        name = urlsplit(self.path).path.lstrip("/")
        category = name[:-len(".json")] if name.endswith(".json") else None
        if category not in CATEGORIES:
            return self.reply(404, {"message": "not found"})
        self.reply(200, ranking(category))


class StoreHandler(Handler):
    """The music store's album track lists (setting musicstore.playlist.url), from the catalogue."""

    def do_GET(self):
        url = urlsplit(self.path)
        kcd = parse_qs(url.query).get("album_id", [""])[0]
        album = next((a for a in ALBUMS if a["kcd"] == kcd), None)
        if url.path != "/api/getplaylist.aspx" or album is None:
            return self.reply(404, {"message": "not found"})
        self.reply(200, {"album_id": kcd, "album_title": album["titlenm"], "cover_art_path": "/images/%s.jpg" % kcd,
                         "track_list": [{"track_title": song[0], "track_artist": artist(album["artists"][0])["namenm"],
                                         "file": "%s/%02d" % (kcd, n + 1)} for n, song in enumerate(album["songs"])]})


def serve(port, handler):
    server = ThreadingHTTPServer((HOST, port), handler)
    server.daemon_threads = True
    threading.Thread(target=server.serve_forever, daemon=True).start()


def start(music_dir):
    serve(CDRECO_PORT, CdRecoHandler)
    serve(GENRERANK_PORT, GenreRankHandler)
    serve(STORE_PORT, StoreHandler)
