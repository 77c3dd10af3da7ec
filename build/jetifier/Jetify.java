// Converts each library in the input folder from the old support library to androidx
// (Jetifier's default mapping) and writes it under the same name into the output folder.
// Run by build/android-prepare.sh: java -cp <jetifier-processor class path> Jetify.java IN OUT
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        File out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> files = new LinkedHashSet<>();
        for (File in : new File(args[0]).listFiles()) {
            files.add(new FileMapping(in, new File(out, in.getName())));
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(files, true, false);
    }
}
