#!/bin/sh
# Pins each resource shipped in RES to its id in the committed R.java (R_JAVA), so that aapt gives the ids the code holds.
# Writes RES/values/public.xml, and RES/values/ids.xml declaring R.java's ids (aapt pins no id that only a layout defines).
set -e
R_JAVA=$1 RES=$2
{
	# shipped file resources: "<type> <name>"
	for f in "$RES"/*/*; do
		dir=$(basename "$(dirname "$f")"); [ "${dir%%-*}" = values ] && continue
		name=$(basename "$f"); echo "${dir%%-*} ${name%%.*}"
	done
	# shipped value resources
	cat "$RES"/values*/*.xml | tr '\n' ' ' | grep -o '<[a-z-]*[^>]* name="[^"]*"' |
		sed -E 's/^<(item[^>]* type="([a-z]+)"|([a-z-]+))[^>]* name="([^"]*)"/\2\3 \4/' |
		sed -E 's/^(string|integer)-array /array /'
} | sort -u > "$RES/.shipped"
awk -v shipped="$RES/.shipped" '
	BEGIN { while ((getline l < shipped) > 0) have[l] = 1 }
	/static final class/ { type = $5; next }
	/static final int/ { name = $5; id = $7; sub(/;$/, "", id)
		if (type == "id") { ids = ids "  <item type=\"id\" name=\"" name "\"/>\n"; have[type " " name] = 1 }
		if (have[type " " name]) pub = pub "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>\n" }
	END { printf "<resources>\n%s</resources>\n", pub > "'"$RES"'/values/public.xml"
		printf "<resources>\n%s</resources>\n", ids > "'"$RES"'/values/ids.xml" }
' "$R_JAVA"
rm "$RES/.shipped"
