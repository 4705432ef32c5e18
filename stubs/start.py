#!/usr/bin/env python3
"""Starts every stand-in on this machine (see README, "Stand-ins"), until interrupted.

    python3 stubs/start.py --music DIR

DIR is the folder of audio files that the device's stand-ins serve. Each module beside this file
starts its own servers in daemon threads through start(music_dir).
"""
import argparse
import importlib
import os
import sys
import threading

MODULES = [
    "magical_finder",
    "web_services",
    "device_http",
    "upnp_devices",
]


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--music", required=True)
    music = os.path.abspath(parser.parse_args().music)
    os.makedirs(music, exist_ok=True)
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    for name in MODULES:
        importlib.import_module(name).start(music)
    print("stand-ins ready", flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main()
