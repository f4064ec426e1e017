/*
 * Builds a human-readable name for an ExoPlayer track Format from localized resource strings.
 * getTrackType classifies the format, and getTrackName chooses which labels to combine for that
 * type. Each label helper returns an empty string when its data is missing, so joinNonEmpty can
 * skip it. Labels are joined pairwise through the exo_item_list format string, and a name that
 * comes out empty falls back to the unknown-track string.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

public class TrackNameFormatter implements TrackNameProvider {
    public final Resources resources;

    public TrackNameFormatter(Resources resources) {
        // Resources must be non-null, since every label string comes from them.
        this.resources = Assertions.checkNotNull(resources);
    }

    /**
     * The codec string decides first, then the sample MIME type as video or audio. Failing both, a
     * format with neither width nor height is audio if it has a channel count or sample rate, and
     * unknown otherwise. A format with either dimension set is video, so width 1280 with no height
     * gives video.
     */
    public static int getTrackType(Format format) {
        int trackTypeFromCodecs = MimeTypes.getTrackTypeOfCodec(format.codecs);
        if (trackTypeFromCodecs != C.TRACK_TYPE_UNKNOWN) {
            return trackTypeFromCodecs;
        }
        if (MimeTypes.getVideoMediaMimeType(format.sampleMimeType) != null) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (MimeTypes.getAudioMediaMimeType(format.sampleMimeType) != null) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (format.width == Format.NO_VALUE && format.height == Format.NO_VALUE) {
            if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
                return C.TRACK_TYPE_AUDIO;
            }
            return C.TRACK_TYPE_UNKNOWN;
        }
        return C.TRACK_TYPE_VIDEO;
    }

    @Override // com.google.android.exoplayer2.ui.TrackNameProvider
    public String getTrackName(Format format) {
        int trackType = getTrackType(format);
        // Video joins role flags, resolution and bitrate. Audio joins language with role or label,
        // then channels and bitrate. Every other type uses only the language and label part.
        String joinNonEmpty = trackType == C.TRACK_TYPE_VIDEO ? joinNonEmpty(getRoleFlagLabel(format), getResolutionLabel(format), getBitrateLabel(format)) : trackType == C.TRACK_TYPE_AUDIO ? joinNonEmpty(getLanguageAndLabel(format), getChannelLabel(format), getBitrateLabel(format)) : getLanguageAndLabel(format);
        // An empty result falls back to the localized unknown-track string.
        if (joinNonEmpty.length() == 0) {
            return this.resources.getString(R.string.exo_track_unknown);
        }
        return joinNonEmpty;
    }

    /**
     * Adds the alternate, supplementary and commentary labels in that order; the caption and
     * describes-music-and-sound flags both map to the closed-captions label.
     */
    public final String getRoleFlagLabel(Format format) {
        String str = "";
        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            str = this.resources.getString(R.string.exo_track_role_alternate);
        }
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            str = joinNonEmpty(str, this.resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            str = joinNonEmpty(str, this.resources.getString(R.string.exo_track_role_commentary));
        }
        return (format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0 ? joinNonEmpty(str, this.resources.getString(R.string.exo_track_role_closed_captions)) : str;
    }

    public final String getChannelLabel(Format format) {
        int i = format.channelCount;
        // One channel gives mono, two give stereo, six or seven give the 5.1 label, and eight give
        // the 7.1 label. Any other count above two gives the generic surround label, while an
        // unset or non-positive count gives an empty string.
        if (i != Format.NO_VALUE && i >= 1) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 6 && i != 7) {
                        if (i != 8) {
                            return this.resources.getString(R.string.exo_track_surround);
                        }
                        return this.resources.getString(R.string.exo_track_surround_7_point_1);
                    }
                    return this.resources.getString(R.string.exo_track_surround_5_point_1);
                }
                return this.resources.getString(R.string.exo_track_stereo);
            }
            return this.resources.getString(R.string.exo_track_mono);
        }
        return "";
    }

    public final String getResolutionLabel(Format format) {
        int i = format.width;
        int i2 = format.height;
        // Both dimensions must be set; either one alone gives an empty string.
        if (i != Format.NO_VALUE && i2 != Format.NO_VALUE) {
            return this.resources.getString(R.string.exo_track_resolution, Integer.valueOf(i), Integer.valueOf(i2));
        }
        return "";
    }

    public final String getBitrateLabel(Format format) {
        int i = format.bitrate;
        if (i == Format.NO_VALUE) {
            return "";
        }
        // Bitrate is shown in megabits per second, so 1500000 becomes 1.5f.
        return this.resources.getString(R.string.exo_track_bitrate, Float.valueOf(i / 1000000.0f));
    }

    public final String getLabel(Format format) {
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }

    public final String getLanguageAndLabel(Format format) {
        String joinNonEmpty = joinNonEmpty(getLanguageDisplayName(format), getRoleFlagLabel(format));
        // Language and role flags are preferred; the format's own label is used only when both of
        // those are empty.
        return TextUtils.isEmpty(joinNonEmpty) ? getLabel(format) : joinNonEmpty;
    }

    public final String getLanguageDisplayName(Format format) {
        String str = format.language;
        // The undetermined code und is treated the same as no language.
        if (TextUtils.isEmpty(str) || "und".equals(str)) {
            return "";
        }
        // From API 21 the value is parsed as a BCP 47 language tag; older releases build the
        // Locale from the raw string.
        Locale forLanguageTag = Util.SDK_INT >= 21 ? Locale.forLanguageTag(str) : new Locale(str);
        Locale defaultLocale = Util.getDefaultDisplayLocale();
        String displayName = forLanguageTag.getDisplayName(defaultLocale);
        if (TextUtils.isEmpty(displayName)) {
            return "";
        }
        try {
            // Only the first code point is upper-cased, using the display locale, so a surrogate
            // pair stays whole. If the offset fails, the name is returned unchanged.
            int offsetByCodePoints = displayName.offsetByCodePoints(0, 1);
            return displayName.substring(0, offsetByCodePoints).toUpperCase(defaultLocale) + displayName.substring(offsetByCodePoints);
        } catch (IndexOutOfBoundsException unused) {
            return displayName;
        }
    }

    /**
     * Every part must be non-null, because its length is read. Empty parts are skipped and the
     * rest are folded left through the exo_item_list format, so A, empty, B gives that format
     * applied to A and B.
     */
    public final String joinNonEmpty(String... parts) {
        String str = "";
        for (String part : parts) {
            if (part.length() > 0) {
                if (TextUtils.isEmpty(str)) {
                    str = part;
                } else {
                    str = this.resources.getString(R.string.exo_item_list, str, part);
                }
            }
        }
        return str;
    }
}
