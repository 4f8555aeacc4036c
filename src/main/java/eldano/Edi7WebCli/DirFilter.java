package eldano.Edi7WebCli;

import java.io.File;
import java.io.FilenameFilter;

public class DirFilter implements FilenameFilter {
	private String pattern;

	public DirFilter(String patt) {
		this.pattern = patt;
	}

	public boolean accept(File dir, String name) {
		return isMatch(name.toLowerCase(), pattern.toLowerCase());
	}

	/**
	 * Matching is case-sensitive here; with an empty name it succeeds only for an empty pattern or
	 * one made only of '*'.
	 */
	public boolean isMatch(String sNomeArquivo, String sPattern) {
		// Compare two strings (allowing for wildcards) in the style of filenames.
		// This matches the entire string.
		// In the pattern, * matches any number of characters, ? matches
		// exactly one character and [...] matches one character from a set
		// or range.
		// Other characters must match exactly; accept() lowercases both
		// strings before calling this method.
		// An example would be to use "*.txt" as the pattern if you want to
		// find all text files. To search for MS Word docs you would use "*.doc".
		// "Foo1b" would match either "Foo?b" or "Foo*b".

		int i;
		int j;

		int PatPos = 0;
		int StartPos = 0;

		char patternChar;
		char lastPatternChar;
		char thisPatternChar;

		for (i = 0; i < sNomeArquivo.length(); i++) {
			if (PatPos >= sPattern.length()) {
				// The file name is longer than the pattern
				// therefore there is inherently mismatch
				return false;
			}

			patternChar = sPattern.charAt(PatPos);
			thisPatternChar = sNomeArquivo.charAt(i);

			switch (patternChar) {
			case '*':
				// Example: "report1.txt" against "*.txt" tries the suffixes "report1.txt",
				// "eport1.txt", and so on, and succeeds at ".txt" (j = 7).
				if (PatPos >= (sPattern.length() - 1)) {
					// star is last char in pattern, automatically a match
					return true;
				} else {
					// Start processing this again from both points along the
					// two strings
					StartPos = i;
					// Each suffix is checked against the rest of the pattern after the star, so
					// one or more characters are consumed here. Zero characters are covered by the
					// trailing-star loop below.
					for (j = StartPos; j < sNomeArquivo.length(); j++) {
						if (isMatch(sNomeArquivo.substring(j),
								sPattern.substring(PatPos + 1))) {
							return true;
						}
					}
				}

				// No match found along this route meaning that the pattern
				// does not appear in the file name
				return false;

			case '[':
				if (PatPos >= (sPattern.length() - 1)) {
					// Pattern has syntax error
					return false;
				}

				// A '-' right after '[' takes 0 as its lower bound, so "[-c]" matches any
				// character up to 'c'.
				lastPatternChar = (char) 0;

				for (j = PatPos + 1; j < sPattern.length(); j++) {
					patternChar = sPattern.charAt(j);

					if (patternChar == ']') {
						// End of the set reached without a match
						return false;
					}

					if (patternChar == '-') {
						// Range
						j++ ;
						if (j == sPattern.length()) {
							// Syntax error
							return false;
						}

						patternChar = sPattern.charAt(j);
						if (patternChar == ']') {
							return false;
						}
						// For "[a-c]", lastPatternChar is 'a' and patternChar is 'c', so 'b' falls
						// inside the range.
						if (thisPatternChar >= lastPatternChar
								&& thisPatternChar <= patternChar) {
							break;
						}
					} else {
						if (thisPatternChar == patternChar) {
							break;
						}
					}

					lastPatternChar = patternChar;
				}

				// Skip to the closing bracket of the set
				PatPos = j;

				for (j = PatPos; j < sPattern.length(); j++) {
					if (sPattern.charAt(j) == ']') {
						break;
					}
				}

				// PatPos now sits on ']', or on the pattern's end if there is no ']'. The PatPos++
				// below steps past it.
				PatPos = j;
				break;

			case '?':
				// Just skip this character and move on
				break;
			default:
				if (thisPatternChar != patternChar) {
					return false;
				}
				break;
			}

			PatPos++;
		}

		// It may be the case that the pattern contains extra *'s at the end
		for (j = PatPos; j < sPattern.length(); j++) {
			if (sPattern.charAt(j) != '*') {
				break;
			}
		}

		// Leftover pattern characters count as a match only when they are all '*'.
		PatPos = j;

		if (PatPos == sPattern.length()) {
			return true;
		}

		return false;
	}

}
