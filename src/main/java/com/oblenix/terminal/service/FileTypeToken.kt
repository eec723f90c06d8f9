/*
 * Gives converters the File type through a TypeToken subclass.
 */
package com.oblenix.terminal.service

import com.drake.net.reflect.TypeToken
import java.io.File

class FileTypeToken : TypeToken<File>()
