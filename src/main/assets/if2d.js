// The framework script, run before the game's scripts. It defines what the runtime calls and a
// game may leave out.

// Called after the mods' scripts, before each mod's initJs.
function modInit() {
}
