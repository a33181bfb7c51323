#!/usr/bin/env python3
# Stand-in for the app's bundled city database: builds res/raw/cities (SQLite) from places.tsv.
# Tables: city(code, name, province, latitude, longtitude) -- one row per city code, name = the
# short district/city name that CityDatabase.findCity prefix-matches, province = full province
# name; hotcity(code, name) -- the rows whose "hot" column gives a display name.
# Usage: python3 stubs/data/make_cities.py  (from anywhere)
import os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', '..', 'res', 'raw', 'cities')
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE city (code TEXT, name TEXT, province TEXT, latitude REAL, longtitude REAL)')
db.execute('CREATE TABLE hotcity (code TEXT, name TEXT)')
seen = set()
with open(os.path.join(here, 'places.tsv'), encoding='utf-8') as f:
    for line in f:
        if not line.strip() or line.startswith('#'):
            continue
        code, province, city, district, street, lat, lng, name, hot = line.rstrip('\n').split('\t')
        if code in seen:
            continue
        seen.add(code)
        db.execute('INSERT INTO city VALUES (?,?,?,?,?)', (code, name, province, float(lat), float(lng)))
        if hot:
            db.execute('INSERT INTO hotcity VALUES (?,?)', (code, hot))
db.commit()
db.execute('VACUUM')
db.close()
