#!/usr/bin/env python3
"""R fields for framework attrs newer than framework-res.apk (API 29), e.g. android:lStar (API 31).
res-compat.py drops <attr name="android:X"/> from the AARs' declare-styleables, so aapt2 writes no
R.styleable.S_android_X, and library code reading it (androidx.core's ColorStateListInflaterCompat
reads ColorStateListItem_android_lStar) fails with NoSuchFieldError. Where the styleable also has
the library's own attr X, S_android_X is written as another name for S_X's index.
Usage: r-compat.py <aars dir> <framework attrs file> <generated R sources dir>"""
import os, re, sys, zipfile
aars, fwfile, rdir = sys.argv[1:4]
fw = set(open(fwfile).read().split())
styleable_re = re.compile(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', re.S)
attr_re = re.compile(r'<attr name="android:([A-Za-z0-9_]+)"')
wanted = set()  # (styleable field prefix, attr) pairs whose android attr was dropped
for root, _, names in os.walk(aars):
    for n in names:
        if not n.endswith('.aar'): continue
        with zipfile.ZipFile(os.path.join(root, n)) as z:
            for entry in z.namelist():
                if not re.match(r'res/values/[^/]+\.xml$', entry): continue
                s = z.read(entry).decode('utf-8', 'replace')
                for m in styleable_re.finditer(s):
                    for a in attr_re.findall(m.group(2)):
                        if a not in fw:
                            wanted.add((m.group(1).replace('.', '_'), a))
field_re = re.compile(r'public static (?:final )?int ([A-Za-z0-9_]+)=(\d+);')
for root, _, names in os.walk(rdir):
    for n in names:
        if n != 'R.java': continue
        p = os.path.join(root, n)
        s = open(p, encoding='utf-8').read()
        start = s.find('public static final class styleable')
        if start < 0: continue
        fields = dict(field_re.findall(s[start:]))
        extra = ''.join('    public static final int %s_android_%s=%s;\n' % (st, a, fields['%s_%s' % (st, a)])
                        for st, a in sorted(wanted)
                        if '%s_android_%s' % (st, a) not in fields and '%s_%s' % (st, a) in fields)
        if extra:
            brace = s.index('{', start) + 1
            open(p, 'w', encoding='utf-8').write(s[:brace] + '\n' + extra + s[brace:])
