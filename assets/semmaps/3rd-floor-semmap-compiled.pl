% Semantic map of the third floor: room(Label, Info), Info's lines joined by <br>.
room('301', 'Room 301<br>Laboratory of robotics<br>North side, west end').
room('302', 'Room 302<br>Office<br>North side').
room('303', 'Room 303<br>Seminar room<br>North side').
room('304', 'Room 304<br>Server room<br>North side, east end').
room('corridor', 'Corridor<br>Runs west to east between the rooms').
room('305', 'Room 305<br>Office<br>South side, west end').
room('306', 'Room 306<br>Kitchen<br>South side').
room('307', 'Room 307<br>Conference room<br>South side, east end').
