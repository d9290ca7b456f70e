#!/bin/bash
# Stand-in for the mediation system's run_mediation.sh, which is not served.
# Usage: run_mediation.sh '["a","b",...]'
# Draws the question tree over the candidate rooms with Graphviz's dot into
# ./assets/semmaps/img/dt.png: each question asks whether the person is in one of the first half
# of the remaining rooms, until one room is left.
mkdir -p ./assets/pronto/dot
awk -v rooms="$1" '
function node(lo, hi,   id, mid, i, question) {
    id = ++count
    if (lo == hi) {
        printf "n%d [label=\"%s\", shape=ellipse];\n", id, room[lo]
        return id
    }
    mid = int((lo + hi) / 2)
    question = room[lo]
    for (i = lo + 1; i <= mid; i++) question = question ", " room[i]
    printf "n%d [label=\"Are you in %s?\"];\n", id, question
    printf "n%d -> n%d [label=\"yes\"];\n", id, node(lo, mid)
    printf "n%d -> n%d [label=\"no\"];\n", id, node(mid + 1, hi)
    return id
}
BEGIN {
    gsub(/[]["]/, "", rooms)
    print "digraph questions {\nnode [shape=box];"
    node(1, split(rooms, room, ","))
    print "}"
}' > ./assets/pronto/dot/tree.dot
dot -Tpng -o ./assets/semmaps/img/dt.png ./assets/pronto/dot/tree.dot
