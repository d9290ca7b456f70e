import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter that shows folders and the files with the given extension, in any case.
 */
public class ExtensionFileFilter extends FileFilter
{
    private String description;
    private String extension;

    public ExtensionFileFilter(String description, String extension)
    {
        this.description = description;
        this.extension = "." + extension.toLowerCase();
    }

    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}
