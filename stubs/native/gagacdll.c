/*
 * Stand-in for gagacdll.dll, the runtime library that the native classifier
 * (MLAutoCaller.dll) was built on and that MLAutoCaller loads first. The
 * stand-in classifier, MLAutoCaller.c, needs nothing from it, so it is empty.
 */
