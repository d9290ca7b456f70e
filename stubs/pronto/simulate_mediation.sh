#!/bin/bash
# Stand-in for the mediation system's simulate_mediation.sh, which is not served.
# Usage: simulate_mediation.sh '["a","b",...]' '"ground"' best|mistaken
# Walks the question tree that run_mediation.sh draws and writes ./assets/pronto/dot/path.med, a
# line a step as [[label,p],...]: first every room shares equally, then after each answer the
# rooms it rules out are 0 and the rest share equally. best answers as a person in the ground room
# would; mistaken gets the first answer wrong.
mkdir -p ./assets/pronto/dot
awk -v rooms="$1" -v ground="$2" -v mode="$3" '
BEGIN {
    gsub(/[]["]/, "", rooms)
    gsub(/"/, "", ground)
    n = split(rooms, room, ",")
    lo = 1
    hi = n
    wrong = (mode == "mistaken")
    while (1) {
        line = ""
        for (i = 1; i <= n; i++)
            line = line (i > 1 ? "," : "") "[" room[i] "," (i >= lo && i <= hi ? 1 / (hi - lo + 1) : 0) "]"
        print "[" line "]"
        if (lo >= hi) break
        mid = int((lo + hi) / 2)
        yes = 0
        for (i = lo; i <= mid; i++) if (room[i] == ground) yes = 1
        if (wrong) { yes = !yes; wrong = 0 }
        if (yes) hi = mid; else lo = mid + 1
    }
}' > ./assets/pronto/dot/path.med
